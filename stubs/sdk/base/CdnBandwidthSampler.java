// Stand-in for the network stack's CDN (file download) bandwidth sampler.
package sdk.base;

public class CdnBandwidthSampler extends BandwidthSampler {
    private static final CdnBandwidthSampler INSTANCE = new CdnBandwidthSampler();

    public static CdnBandwidthSampler getInstance() {
        return INSTANCE;
    }
}
