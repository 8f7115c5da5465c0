// Stand-in for the crash-guard library's plugin base: a plugin may take (swallow) an uncaught exception.
package sdk.main;

public abstract class ExceptionPlugin {
    private volatile boolean started;

    /** true = the plugin took the exception and the crash is swallowed */
    public abstract boolean handleUncaughtException(Thread thread, Throwable throwable);

    public abstract boolean isEnabled();

    public abstract String getName();

    /** StartStrategy.IMMEDIATE: the plugin starts collecting now */
    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
