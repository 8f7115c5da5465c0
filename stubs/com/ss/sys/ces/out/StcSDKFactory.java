// Stand-in for the security-metrics SDK (StcSDK): accepts the calls and keeps the session and the reported event names in memory; sends nothing.
package com.ss.sys.ces.out;

import java.util.ArrayList;
import java.util.List;

public final class StcSDKFactory {
    private static final StcSDKFactory INSTANCE = new StcSDKFactory();

    private String session;
    private final List<String> reportedEvents = new ArrayList<>();

    private StcSDKFactory() {
    }

    public static StcSDKFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void setSession(String session) {
        this.session = session;
    }

    public synchronized void reportNow(String eventName) {
        reportedEvents.add(eventName);
    }

    public synchronized String getSession() {
        return session;
    }

    public synchronized List<String> getReportedEvents() {
        return new ArrayList<>(reportedEvents);
    }
}
