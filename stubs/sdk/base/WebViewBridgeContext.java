// Stand-in for the JS-bridge framework's WebView call context: a call that came from a WebView.
package sdk.base;

import android.webkit.WebView;

public interface WebViewBridgeContext extends BridgeContext {

    WebView getWebView();
}
