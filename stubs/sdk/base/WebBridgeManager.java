// Stand-in for the JS-bridge framework's entry: takes a page's bridge message from the url the WebView is asked to open, dispatches it to the annotated module method, checks its privilege and answers the page.
package sdk.base;

/*
 * Message format (the one the page and this stand-in share)
 *
 * Page -> native: the page navigates (e.g. a hidden iframe's src) to
 *     gsdkbridge://call?msg=<encodeURIComponent(JSON)>
 * where JSON is {"func": "<method name>", "params": {...}, "callbackId": "<id chosen by the page>"}.
 * The WebViewClient hands such urls to WebBridgeManager.delegate(webView, url) (via BridgeService.delegateMessage).
 *
 * Native -> page: the native side runs, on the UI thread,
 *     window.GSDKBridge && window.GSDKBridge._handleMessage(<message>)
 * with <message> one of
 *     {"type": "callback", "callbackId": "<id>", "code": <int>, "msg": "<text>", "data": {...}}   answer to a call
 *     {"type": "event", "event": "<name, e.g. view.onPageVisible>", "data": {...}}              an event
 * code: 1 success, 0 error (unknown method, bad message, exception), -1 noPrivilege.
 *
 * Dispatch: the method is looked up by its @JsBridgeMethod value among the modules registered for that WebView, then the
 * global modules. Privilege "public" may be called by any page; any other privilege only by a page whose current url the
 * safe-url checker accepts (BridgeRegistry.setSafeUrlChecker), otherwise the answer is noPrivilege. Parameters:
 * @JsContextParam gets the JsBridgeContext; @JsBridgeParam("key") gets params[key] (String, JSONObject, boolean, int,
 * long, double or the raw value); @JsBridgeParam("__all_params__") gets the whole params object. A "SYNC" method's
 * returned JsBridgeResult is the answer; another method answers later through JsBridgeContext.callback(result).
 * Methods run on the thread that delivered the url (the WebView's UI thread).
 */

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WebBridgeManager {

    public static final String SCHEME_PREFIX = "gsdkbridge://";
    public static final String ALL_PARAMS = "__all_params__";
    private static final String TAG = "gsdk_jsbridge";

    private WebBridgeManager() {
    }

    /** True when the url is a bridge message. */
    public static boolean canHandle(String url) {
        return url.startsWith(SCHEME_PREFIX);
    }

    /** Dispatches the bridge message in the url; true when it was taken (the WebView must not open the url). */
    public static boolean delegate(WebView webView, String url) {
        if (!canHandle(url) || !BridgeRegistry.isRegistered(webView)) {
            return false;
        }
        JSONObject message;
        try {
            String raw = Uri.parse(url).getQueryParameter("msg");
            message = new JSONObject(raw == null ? "" : raw);
        } catch (JSONException e) {
            log("bad bridge message: " + url);
            return true;
        }
        String func = message.optString("func");
        JSONObject params = message.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        JsBridgeContext context = new JsBridgeContext(webView, func, params, message.optString("callbackId"));
        log("call " + func + " " + params);

        Object[] found = BridgeRegistry.find(webView, func);
        if (found == null) {
            context.callback(JsBridgeResult.Companion.createError("no such method: " + func, null));
            return true;
        }
        Method method = (Method) found[1];
        JsBridgeMethod annotation = method.getAnnotation(JsBridgeMethod.class);
        if (!"public".equals(annotation.privilege()) && !BridgeRegistry.isSafeUrl(webView.getUrl())) {
            context.callback(JsBridgeResult.Companion.createNoPrivilege());
            return true;
        }
        try {
            Object returned = method.invoke(found[0], arguments(method, context, params));
            if ("SYNC".equals(annotation.sync())) {
                context.callback(returned instanceof JsBridgeResult
                        ? (JsBridgeResult) returned
                        : JsBridgeResult.Companion.createError(func + " answered nothing", null));
            }
        } catch (IllegalAccessException | InvocationTargetException | JSONException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            Log.e(TAG, "call " + func + " failed", cause);
            context.callback(JsBridgeResult.Companion.createError(String.valueOf(cause), null));
        }
        return true;
    }

    private static Object[] arguments(Method method, JsBridgeContext context, JSONObject params) throws JSONException {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof JsContextParam) {
                    args[i] = context;
                } else if (annotation instanceof JsBridgeParam) {
                    String key = ((JsBridgeParam) annotation).value();
                    args[i] = ALL_PARAMS.equals(key) ? params : value(types[i], params, key);
                }
            }
        }
        return args;
    }

    private static Object value(Class<?> type, JSONObject params, String key) throws JSONException {
        Object raw = params.isNull(key) ? null : params.opt(key);
        if (type == boolean.class || type == Boolean.class) {
            return params.optBoolean(key);
        } else if (type == int.class || type == Integer.class) {
            return params.optInt(key);
        } else if (type == long.class || type == Long.class) {
            return params.optLong(key);
        } else if (type == double.class || type == Double.class) {
            return params.optDouble(key);
        } else if (type == String.class) {
            return raw == null ? null : raw.toString();
        } else if (type == JSONObject.class && raw instanceof String) {
            return new JSONObject((String) raw);
        } else if (type == JSONArray.class && raw instanceof String) {
            return new JSONArray((String) raw);
        }
        return raw;
    }

    static void sendCallback(WebView webView, String callbackId, JsBridgeResult result) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "callback");
            message.put("callbackId", callbackId);
            message.put("code", result.getCode());
            message.put("msg", result.getMsg());
            message.put("data", result.getData() == null ? new JSONObject() : result.getData());
            sendToPage(webView, message);
        } catch (JSONException e) {
            Log.e(TAG, "answer failed", e);
        }
    }

    static void sendToPage(WebView webView, JSONObject message) {
        String script = "window.GSDKBridge && window.GSDKBridge._handleMessage(" + message + ")";
        log("to page " + message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(script, null));
        }
    }

    private static void log(String msg) {
        if (SdkConfigManager.getConfig().isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
