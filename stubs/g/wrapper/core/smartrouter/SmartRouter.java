// Stand-in for the SmartRouter deep-link router: maps "//host/path" of a link to a class name and starts it when it is an Activity that ships.
package g.wrapper.core.smartrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class SmartRouter {

    private static final Map<String, String> ROUTES = new HashMap<>();

    public static void init(Context context, Map<String, String> routeToClassName) {
        synchronized (ROUTES) {
            ROUTES.putAll(routeToClassName);
        }
    }

    public static Route open(Context context, String url) {
        Uri uri = Uri.parse(url);
        String key = "//" + (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
        String className;
        synchronized (ROUTES) {
            className = ROUTES.get(key);
        }
        return new Route(context, uri, className);
    }

    /** One routing request; start() opens the target. */
    public static final class Route {
        private final Context context;
        private final Uri uri;
        private final String className;

        Route(Context context, Uri uri, String className) {
            this.context = context;
            this.uri = uri;
            this.className = className;
        }

        public void start() {
            if (className == null) {
                Timber.tag("SmartRouter").w("no route for " + uri);
                return;
            }
            Class<?> target;
            try {
                target = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Timber.tag("SmartRouter").w("route target not shipped: " + className);
                return;
            }
            if (!Activity.class.isAssignableFrom(target)) {
                Timber.tag("SmartRouter").w("route target is not an activity: " + className);
                return;
            }
            Intent intent = new Intent(context, target).setData(uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
