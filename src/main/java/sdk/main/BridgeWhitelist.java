/*
 * Decides whether a page URL's host is on the bridge whitelist. isSafeDomain takes the list from
 * the public whitelist field when it has been set, otherwise from the string list stored under
 * BRIDGE_WHITE_LIST_KEY, then tests each entry with hostMatches. Any failure ends in false.
 */
package sdk.main;

import android.net.Uri;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.webview.WebViewService;

import sdk.base.SpHelper;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Bridge white list
 */

public class BridgeWhitelist {
    public static final String BRIDGE_WHITE_LIST_KEY = "bridge_white_list";
    /**
     * When non-null, this in-memory list replaces the stored one entirely; null means the stored
     * list is read on every call.
     */
    public static List<String> whitelist = null;

    public static boolean allowAll(String url) {
        return true;
    }

    /**
     * Each whitelist entry is used as a regular expression that must match the url's whole host,
     * or as a domain that the url's host must equal or be a subdomain of.
     */
    public static boolean isSafeDomain(String url) {
        try {
            List<String> domainList = null;
            if (null != whitelist) {

                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < whitelist.size(); ++i) {
                    stringBuilder.append(whitelist.get(i));
                }
                Timber.tag("gsdk_webview").d("getWhitelist is" + stringBuilder.toString());
                domainList = whitelist;
            } else {
                domainList = SpHelper.getStringList(BRIDGE_WHITE_LIST_KEY, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
            if (null == domainList) {
                WebViewService.logUtil.info("isSafeDomain", "false");
                return false;
            }
            // A URL without a host, such as a relative path, is rejected before any entry is
            // tried.
            Uri urlParsed = Uri.parse(url);
            String urlHost = urlParsed.getHost();
            if(urlHost == null) {
                WebViewService.logUtil.info("isSafeDomain", "false");
                return false;
            }

            // The first matching entry wins; null entries are skipped.
            for (int i = 0; i < domainList.size(); i++) {
                if (null != domainList.get(i)
                        && hostMatches(domainList.get(i), urlHost)) {
                    WebViewService.logUtil.info("isSafeDomain", "true");
                    return true;
                }
            }
        } catch (Exception e) {

        }
        WebViewService.logUtil.info("isSafeDomain", "false");
        return false;
    }

    private static boolean hostMatches(String entry, String host) {
        String lowerHost = host.toLowerCase(Locale.ROOT);
        String lowerEntry = entry.toLowerCase(Locale.ROOT);
        // Entry "example.com" accepts host "example.com" and "a.example.com", ignoring case, but
        // not "badexample.com", since the suffix test needs the dot. An empty entry skips this
        // test.
        if (!lowerEntry.isEmpty() && (lowerHost.equals(lowerEntry) || lowerHost.endsWith("." + lowerEntry))) {
            return true;
        }
        // Otherwise the raw entry is compiled as a case-insensitive regex that must match the
        // whole host. An invalid pattern throws, and the caller catches it and returns false
        // without trying later entries.
        return Pattern.compile(entry, Pattern.CASE_INSENSITIVE).matcher(host).matches();
    }
}
