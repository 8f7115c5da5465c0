// Stand-in for the base library's UrlUtils: formats key/value pairs as a url-encoded query ("k1=v1&k2=v2").
package sdk.wrapper.baselib.utility;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class UrlUtils {

    private UrlUtils() {
    }

    public static String format(List<Pair<String, String>> parameters, String encoding) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Pair<String, String> parameter : parameters) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(URLEncoder.encode(parameter.first, encoding))
                    .append('=')
                    .append(parameter.second == null ? "" : URLEncoder.encode(parameter.second, encoding));
        }
        return result.toString();
    }
}
