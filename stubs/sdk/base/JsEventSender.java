// Stand-in for the JS-bridge framework's event sender: delivers a named event with a JSON payload to the page (format in WebBridgeManager).
package sdk.base;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsEventSender {

    private JsEventSender() {
    }

    public static boolean send(String event, JSONObject params, WebView webView) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "event");
            message.put("event", event);
            message.put("data", params);
            WebBridgeManager.sendToPage(webView, message);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
