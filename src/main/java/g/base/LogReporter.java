package g.base;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Writes an SDK diagnostic event to the log.
 */
public class LogReporter {
    public static void report(String event, JSONObject params) {
        Timber.tag(event).i(String.valueOf(params));
    }
}
