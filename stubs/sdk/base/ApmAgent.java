// Stand-in for the APM agent: keeps the context, the start config and the launch traces; sends nothing.
package sdk.base;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmAgent {
    private static final ApmAgent INSTANCE = new ApmAgent();

    private volatile Context context;
    private volatile MonitorConfig config;
    /** start times (ms) of the launch traces started */
    public final List<Long> traceStarts = new CopyOnWriteArrayList<>();

    public static ApmAgent getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void start(MonitorConfig config) {
        this.config = config;
    }

    public void startTrace() {
        traceStarts.add(System.currentTimeMillis());
    }

    public Context getContext() {
        return context;
    }

    /** null until started */
    public MonitorConfig getConfig() {
        return config;
    }

    public boolean isStarted() {
        return config != null;
    }
}
