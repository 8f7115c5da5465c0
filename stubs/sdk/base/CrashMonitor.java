// Stand-in for the crash SDK's crash-handling monitor: the stand-in never handles a crash itself, so it is never active.
package sdk.base;

public class CrashMonitor {
    private static volatile long activeTime;

    /** > 0 while the crash SDK is handling a crash */
    public static long activeTime() {
        return activeTime;
    }
}
