// Stand-in for the AgentWeb library: builds a real android.webkit.WebView (or takes the one given), puts it in the given parent, applies the given settings and clients, and loads pages.
package com.just.agentweb;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public final class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebView mWebView;
    private final CommonBuilder mBuilder;

    private AgentWeb(CommonBuilder builder) {
        mBuilder = builder;
        AgentBuilder agentBuilder = builder.mAgentBuilder;
        mWebView = builder.mWebView != null ? builder.mWebView : new WebView(agentBuilder.mFragment.requireActivity());
        agentBuilder.mParent.addView(mWebView, agentBuilder.mIndex, agentBuilder.mLayoutParams);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    /** Goes back in the WebView's history; false when there is nothing to go back to. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onDestroy() {
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.destroy();
            }
        };
    }

    private void ready() {
        if (mBuilder.mSettings != null) {
            mBuilder.mSettings.toSetting(mWebView);
            if (mBuilder.mSettings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) mBuilder.mSettings).bindAgentWebSupport(this);
            }
        }
        if (mBuilder.mWebViewClient != null) {
            mWebView.setWebViewClient(mBuilder.mWebViewClient);
        }
        if (mBuilder.mWebChromeClient != null) {
            mWebView.setWebChromeClient(mBuilder.mWebChromeClient);
        }
    }

    public static final class AgentBuilder {
        private final Fragment mFragment;
        private ViewGroup mParent;
        private int mIndex = -1;
        private ViewGroup.LayoutParams mLayoutParams;

        AgentBuilder(Fragment fragment) {
            mFragment = fragment;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return setAgentWebParent(parent, -1, layoutParams);
        }
    }

    public static final class IndicatorBuilder {
        private final AgentBuilder mAgentBuilder;

        IndicatorBuilder(AgentBuilder agentBuilder) {
            mAgentBuilder = agentBuilder;
        }

        /** AgentWeb draws a progress line here; the stand-in draws none. */
        public CommonBuilder useDefaultIndicator() {
            return new CommonBuilder(mAgentBuilder);
        }
    }

    public static final class CommonBuilder {
        private final AgentBuilder mAgentBuilder;
        private WebView mWebView;
        private WebViewClient mWebViewClient;
        private android.webkit.WebChromeClient mWebChromeClient;
        private IAgentWebSettings mSettings;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;

        CommonBuilder(AgentBuilder agentBuilder) {
            mAgentBuilder = agentBuilder;
        }

        public CommonBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public CommonBuilder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        /** AgentWeb wraps the client in its own helper unless this is called; the stand-in never wraps it. */
        public CommonBuilder closeWebViewClientHelper() {
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            mSecurityType = securityType;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;
        private boolean mReady;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!mReady) {
                mAgentWeb.ready();
                mReady = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            if (!TextUtils.isEmpty(url)) {
                mAgentWeb.mWebView.loadUrl(url);
            }
            return mAgentWeb;
        }
    }
}
