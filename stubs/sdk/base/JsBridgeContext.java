// Stand-in for the JS-bridge framework's JsBridgeContext: one page call (WebView, activity, method, params, callback id); callback() answers the page.
package sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import org.json.JSONObject;

public class JsBridgeContext implements WebViewBridgeContext {

    private final WebView webView;
    private final String method;
    private final JSONObject params;
    private final String callbackId;

    JsBridgeContext(WebView webView, String method, JSONObject params, String callbackId) {
        this.webView = webView;
        this.method = method;
        this.params = params;
        this.callbackId = callbackId;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public Activity getActivity() {
        Context context = webView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }

    /** Answers the page's call with this result (see the message format in WebBridgeManager). */
    public void callback(JsBridgeResult result) {
        WebBridgeManager.sendCallback(webView, callbackId, result);
    }
}
