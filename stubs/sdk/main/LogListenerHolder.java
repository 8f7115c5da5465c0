// Stand-in for the log-fetch library's listener holder.
package sdk.main;

public class LogListenerHolder {
    private static volatile LogConsumerListener listener;

    public static void setListener(LogConsumerListener l) {
        listener = l;
    }

    public static LogConsumerListener getListener() {
        return listener;
    }
}
