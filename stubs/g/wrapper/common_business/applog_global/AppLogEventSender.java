// Stand-in for the AppLog SDK's event sender: keeps every sent event in memory (read back with getSentEvents()); sends nothing.
package g.wrapper.common_business.applog_global;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLogEventSender {

    /** One sent event. */
    public static final class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<Event> SENT = new ArrayList<>();

    public static void send(String event, JSONObject params) {
        synchronized (SENT) {
            SENT.add(new Event(event, params));
        }
    }

    /** The events sent so far, oldest first (a copy). */
    public static List<Event> getSentEvents() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static void clearSentEvents() {
        synchronized (SENT) {
            SENT.clear();
        }
    }
}
