// Stand-in for the network stack's bandwidth sampler: averages the samples NetworkMonitor gives it (kbit/s).
package sdk.base;

public class BandwidthSampler {
    private static final BandwidthSampler INSTANCE = new BandwidthSampler();

    private double bandwidth = -1;

    public static BandwidthSampler getInstance() {
        return INSTANCE;
    }

    public synchronized void addSample(long bytes, long millis) {
        if (bytes <= 0 || millis <= 0) {
            return;
        }
        double kbps = bytes * 8.0 / millis;
        bandwidth = bandwidth < 0 ? kbps : (bandwidth + kbps) / 2;
    }

    /** kbit/s, -1 while nothing was sampled */
    public synchronized double getBandwidth() {
        return bandwidth;
    }
}
