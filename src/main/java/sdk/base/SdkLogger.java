package sdk.base;

import timber.log.Timber;

/**
 * A module's logger: one tag, and debug/verbose lines only when the module runs in debug mode.
 */
public class SdkLogger {
    private final String tag;
    private final boolean debug;

    public SdkLogger(String tag, boolean debug) {
        this.tag = tag;
        this.debug = debug;
    }

    public void log(String method, String msg) {
        if (debug) {
            Timber.tag(tag).d("%s: %s", method, msg);
        }
    }

    public void log(String method, String msg, Throwable t) {
        if (debug) {
            Timber.tag(tag).d(t, "%s: %s", method, msg);
        }
    }

    public void debug(String method, String msg) {
        if (debug) {
            Timber.tag(tag).d("%s: %s", method, msg);
        }
    }

    public void verbose(String method, String msg) {
        if (debug) {
            Timber.tag(tag).v("%s: %s", method, msg);
        }
    }

    public void info(String method, String msg) {
        Timber.tag(tag).i("%s: %s", method, msg);
    }

    public void warn(String method, String msg) {
        Timber.tag(tag).w("%s: %s", method, msg);
    }

    public void error(String method, String msg) {
        Timber.tag(tag).e("%s: %s", method, msg);
    }

    /** A line worth keeping in release logs too. */
    public void logEvent(String method, String msg) {
        Timber.tag(tag).i("%s: %s", method, msg);
    }
}
