/*
 * Builds the WebView settings object handed to the AgentWeb library. The anonymous subclass first
 * keeps the library's default setup from super.toSetting, then changes layer type, text layout,
 * viewport and user agent on the same WebSettings. createSettings returns a new instance on each
 * call, and appendSdkUserAgent supplies the extended user-agent string.
 */
package sdk.main;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;

/**
 * build in webview setting
 */

public class AgentWebSettingsFactory {

    public static IAgentWebSettings createSettings() {
        return new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {

            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                // Runs first so the library's defaults are in place and getWebSettings returns
                // this WebView's settings; the lines below override some of them.
                super.toSetting(webView);

                WebSettings mWebSettings = getWebSettings();

                // Only API level 19 exactly gets software layer rendering; newer levels keep the
                // WebView's current layer type.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                /***** support text-resize *****/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // using TEXT_AUTOSIZING -- Webview will auto resize the web text
                    mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }

                /***** support viewport *****/
                mWebSettings.setUseWideViewPort(true);
                mWebSettings.setLoadWithOverviewMode(true);

                /***** webView setting *****/
                mWebSettings.setUserAgentString(appendSdkUserAgent(mWebSettings.getUserAgentString()));
                return this;
            }
        };
    }

    /**
     * Appends a space, the SDK token and a version literal to the existing agent, so the WebView's
     * default agent keeps its content and gains a suffix. Both flavor branches append the same
     * literal. A null agent makes the StringBuilder constructor throw.
     */
    private static String appendSdkUserAgent(String oldUserAgent) {
        StringBuilder builder = new StringBuilder(oldUserAgent);
        builder.append(" BDGameSDK/");
        if (FlavorUtilKt.isCnFlavor()){
            builder.append("2.11.0-dev11");
        }else {
            builder.append("2.11.0-dev11");
        }
        return builder.toString();
    }
}
