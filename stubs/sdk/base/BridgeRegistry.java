// Stand-in for the JS-bridge framework's registry: which WebViews speak the bridge, which modules each offers, the global modules, and the safe-url checker for non-public methods.
package sdk.base;

import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

public final class BridgeRegistry {

    private static final Map<WebView, List<Object>> webViewModules = new WeakHashMap<>();
    private static final List<Object> globalModules = new ArrayList<>();
    private static Predicate<String> safeUrlChecker;

    private BridgeRegistry() {
    }

    /** Opens the bridge for this WebView: from now on its gsdkbridge:// messages are dispatched. */
    public static synchronized void registerWebView(WebView webView) {
        if (!webViewModules.containsKey(webView)) {
            webViewModules.put(webView, new ArrayList<>());
        }
    }

    /** Makes the module's @JsBridgeMethod methods callable from this WebView only; registering it again changes nothing. */
    public static synchronized void registerModule(Object module, WebView webView) {
        registerWebView(webView);
        List<Object> modules = webViewModules.get(webView);
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public static synchronized void unregisterModule(Object module, WebView webView) {
        List<Object> modules = webViewModules.get(webView);
        if (modules != null) {
            modules.remove(module);
        }
    }

    /** Makes the module's methods callable from every registered WebView; a module of the same class is replaced. */
    public static synchronized void registerGlobalModule(Object module) {
        globalModules.removeIf(m -> m.getClass() == module.getClass());
        globalModules.add(module);
    }

    /** Decides, from the page's url, whether a page may call methods whose privilege is not "public". */
    public static synchronized void setSafeUrlChecker(Predicate<String> checker) {
        safeUrlChecker = checker;
    }

    static synchronized boolean isRegistered(WebView webView) {
        return webViewModules.containsKey(webView);
    }

    static synchronized boolean isSafeUrl(String url) {
        return safeUrlChecker != null && url != null && safeUrlChecker.test(url);
    }

    /** The module and method answering this name for this WebView (its own modules first), or null. */
    static synchronized Object[] find(WebView webView, String name) {
        List<Object> candidates = new ArrayList<>();
        List<Object> own = webViewModules.get(webView);
        if (own != null) {
            candidates.addAll(own);
        }
        candidates.addAll(globalModules);
        for (Object module : candidates) {
            for (Method method : module.getClass().getMethods()) {
                JsBridgeMethod annotation = method.getAnnotation(JsBridgeMethod.class);
                if (annotation != null && annotation.value().equals(name)) {
                    return new Object[]{module, method};
                }
            }
        }
        return null;
    }
}
