// Stand-in for the network stack's exception-info helper: adds the root cause of an error to the extra.
package sdk.base;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionInfoAppender {
    public static void append(Throwable error, JSONObject extra) {
        if (error == null || extra == null) {
            return;
        }
        Throwable root = error;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        if (root == error) {
            return;
        }
        try {
            extra.put("ex_root_cause", root.getClass().getName());
            extra.put("ex_root_cause_message", root.getMessage());
        } catch (JSONException ignore) {
        }
    }
}
