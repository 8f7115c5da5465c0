/*
 * Runs an in-app browser screen inside a Fragment. It builds a nested-scroll WebView, wraps it
 * with AgentWeb and loads the URL from the fragment arguments after appending device, account and
 * locale query parameters. Query flags in a handled URL and calls from JS bridge modules drive the
 * title bar, bottom bar and screen orientation through the ViewBridgeHost and UrlHandler
 * callbacks. Those callbacks, the keyboard observer and configuration changes share titleVisible,
 * bottomVisible and titleHeight. onViewCreated must run first, because it creates webView and
 * agentWeb, which the later lifecycle methods and bridge registration use. Optional speech,
 * network diagnosis and web editor modules are looked up by class name and skipped when they are
 * absent.
 */
package sdk.main

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.bytedance.ttgame.framework.module.applog.AppLogContext
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.bridge.base.BridgeService
import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule
import com.bytedance.ttgame.module.webview.BottomNavigationViewBehavior
import com.bytedance.ttgame.module.webview.ByteWebActivity
import com.bytedance.ttgame.module.webview.GChromeClient
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.google.android.material.appbar.AppBarLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView

import sdk.base.AppVersionUtils
import sdk.base.BridgeRegistry
import sdk.base.CommonBridgeModule
import sdk.base.DeviceInfoUtils
import sdk.base.JsEventSender
import sdk.wrapper.baselib.utility.UrlUtils

import org.json.JSONObject

import timber.log.Timber

import java.util.Locale

/**
 * Acts as click listener for the toolbar buttons, as host for the view bridge, as chrome listener
 * for title and progress, and as URL handler for the page client.
 */
class WebViewFragment : Fragment(),View.OnClickListener ,ViewBridgeHost,ChromeListener,UrlHandler {

    /**
     * Values that setOrientation compares against the orientation query parameter or bridge
     * argument.
     */
    private val landscapeValue = "landscape"
    private val portraitValue = "portrait"
    /**
     * Values of hide_title_bar and hide_nav_bar: "1" hides a bar and "0" shows it.
     */
    private val flagOnValue = "1"
    private val flagOffValue = "0"

    private var agentWeb: AgentWeb? = null
    private lateinit var mGChromeClient: GChromeClient
    private var webView: WebView? = null
    private var backButton: ImageView? = null
    private var secondBackButton: ImageView? = null
    private var forwardButton: ImageView? = null
    private var bridgeHelper: CommonBridgeModule? = null
    private var titleHandler: TitleBridgeModule? = null
    private var viewBridgeModule: ViewBridgeModule? = null
    private var keyboardHelper: ViewLayoutObserver? = null

    /**
     * -1 means no configuration change has been seen yet, so the first change always counts as an
     * orientation change in onConfigurationChanged.
     */
    private var lastOrientation: Int = -1
    /**
     * Natural height of the title bar, measured once in onViewCreated and used to restore the bar
     * after it has been collapsed to height 0.
     */
    private var titleHeight: Int = 0
    /**
     * Requested visibility of the title and bottom bars. The keyboard callbacks and rotation read
     * these so they do not bring back a bar that a URL flag or the bridge has hidden.
     */
    private var titleVisible: Boolean = true
    private var bottomVisible: Boolean = true

    /**
     * After each page finishes loading, enables back and forward from the WebView history, so the
     * buttons stay disabled until then.
     */
    private val pageListener: ByteWebViewClient = object : ByteWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            backButton?.isEnabled = view != null && view.canGoBack()
            forwardButton?.isEnabled = view != null && view.canGoForward()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gsdk_webview_byte_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chrome client is built here because setupAgentWeb, called later in this method,
        // hands it to AgentWeb. File chooser results come back through onActivityResult.
        mGChromeClient = GChromeClient()
        mGChromeClient.setChooseFilePresenter(FileChooserPresenterImpl(activity))
        mGChromeClient.setChromeListener(this)
        pageListener.setUrlHandler(this)
        backButton = requireView().findViewById(R.id.btn_back)
        secondBackButton = requireView().findViewById(R.id.btn_second_back)
        // getBoolean returns a non-null value whenever arguments exist, so the outer check only
        // filters out missing arguments. The second back button appears only when the flag is
        // true, which openByteWebActivity sets.
        if (arguments?.getBoolean(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL) != null) {
            if (arguments?.getBoolean(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL) == true) {
                secondBackButton?.visibility = View.VISIBLE
            }
        }
        forwardButton = requireView().findViewById(R.id.btn_forward)
        val initTitle = arguments?.getString(WebViewService.BYTE_TITLE)
        requireView().findViewById<TextView>(R.id.tv_title)?.text = initTitle
        requireView().findViewById<ImageView>(R.id.btn_back)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_second_back)?.setOnClickListener(this)
        // Back and forward start disabled; pageListener enables them once a page has finished and
        // has history.
        requireView().findViewById<ImageView>(R.id.btn_back)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.btn_forward)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_forward)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.btn_refresh)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_close)?.setOnClickListener(this)
        ScreenUtils.isNotchScreen(activity)
        adjustStatusBarHeight()
        // The rollback icon is sized to a square of the icon dimension and drawn left of the close
        // text, with the padding dimension between them.
        val drawable = resources.getDrawable(R.drawable.gsdk_icon_web_rollback)
        val padding = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
        val iconPixelSize = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)
        drawable.setBounds(0, 0, iconPixelSize, iconPixelSize)
        requireView().findViewById<TextView>(R.id.btn_close)?.setCompoundDrawables(drawable, null, null, null)
        requireView().findViewById<TextView>(R.id.btn_close)?.compoundDrawablePadding = padding

        // The WebView is created and registered with the bridge before setupAgentWeb passes it to
        // AgentWeb, so webView is non-null for the rest of this method.
        webView = NestedScrollAgentWebView(activity)
        BridgeRegistry.registerWebView(webView!!)
        setupAgentWeb(view)
        setupKeyboardListener()
        // Measuring with UNSPECIFIED specs gives the bar's natural height before any layout pass,
        // and titleHeight is read from it on the next line.
        requireView().findViewById<RelativeLayout>(R.id.web_title)
            ?.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        requireView().findViewById<RelativeLayout>(R.id.web_title)?.also { titleHeight = it.measuredHeight }
        // When the screen starts in landscape, the title bar is collapsed to height 0 and the
        // window goes full screen, as onConfigurationChanged does on rotation.
        if (resources.configuration!=null&&Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation) {
            requireView().findViewById<RelativeLayout>(R.id.web_title)?.layoutParams =
                requireView().findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply { height = 0 }
            enableFullScreenLayout()
        }
        val bottomView = requireView().findViewById<RelativeLayout>(R.id.web_bottom)
        val layoutParams = bottomView.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as BottomNavigationViewBehavior
        // Reports bar visibility to the page only at the ends of its travel. For example, with
        // height 120, translationY 120 sends visible=false and translationY 0 sends visible=true;
        // positions in between send nothing.
        behavior.setOnTranslationChangeListener(object : BottomNavigationViewBehavior.OnTranslationChangeListener {
            override fun onTranslationChanged(bottomNavigationView: View, webView: View?) {
                if (bottomNavigationView.translationY >= bottomNavigationView.height) {
                    this@WebViewFragment.sendNavBarVisible(false, webView as WebView)
                } else if (bottomNavigationView.translationY <= 0) {
                    this@WebViewFragment.sendNavBarVisible(true, webView as WebView)
                }
            }
        })
        initWebEditor()
        // Applies the flags of the argument URL as given, not the copy with common parameters that
        // setupAgentWeb loads.
        handleUrl(webView!!, arguments?.getString(WebViewService.BYTE_URL))
        loadSpeechModule()
        loadNetDiagnoseModule()
    }

    /**
     * Class.forName only checks whether the optional module is on the classpath; if it is not, the
     * exception is logged and the bridge module is not attached.
     */
    private fun loadNetDiagnoseModule() {
        val web = this.webView
        if (web != null) {
            try {
                Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService")
                Timber.tag("gsdk_bridge").d("ByteWebFragment netdiagnose module exist")
                NetDiagnoseBridgeModule().setWebView(web)
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("ByteWebFragment netdiagnose module not exist ==>" + e.message)
            }

        }
    }

    /**
     * Same presence check as loadNetDiagnoseModule, for the speech recognition bridge.
     */
    private fun loadSpeechModule() {
        val web = this.webView
        if (web != null) {
            try {
                Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService")
                SpeechRecognitionBridgeModule().setWebView(web)
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.message)
            }

        }
    }

    /**
     * Sizes the stub view to the status bar height so the toolbar sits below the status bar. The
     * layout must contain status_bar_stub, or the !! throws.
     */
    private fun adjustStatusBarHeight() {
        val statusBarStub: View? = requireView().findViewById(R.id.status_bar_stub)
        val stubLp = statusBarStub!!.layoutParams as RelativeLayout.LayoutParams
        stubLp.height = ScreenUtils.getStatusBarHeight(activity).toInt()
        statusBarStub.layoutParams = stubLp
    }

    /**
     * Rejects opaque URIs, where the scheme is not followed by "//", and local file URLs. It then
     * goes back in history if possible, or finishes every activity in ActivityStack, and shows a
     * toast. For other URLs it applies the bar and orientation flags.
     */
    override fun handleUrl(view: WebView, url: String?) {
        WebViewService.logUtil?.log("handleUrl", url)
        val uri = Uri.parse(url)
        if (uri.isOpaque || (url?.startsWith("/data/data") == true || url?.startsWith("file:") == true)) {
            if (agentWeb?.webCreator?.webView?.canGoBack() == true) {
                agentWeb!!.back()
            } else {
                ActivityStack.instance.finishAll()
            }
            Toast.makeText(activity, getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
            return
        }

        // A missing parameter or any value other than "1" or "0" leaves the title bar as it is;
        // the same rule holds for hide_nav_bar below.
        val hideTitleBar = uri.getQueryParameter("hide_title_bar")
        if (flagOnValue == hideTitleBar) {
            setTitleBarVisible(false)
        } else if (flagOffValue == hideTitleBar) {
            setTitleBarVisible(true)
        }

        val hideNavBar = uri.getQueryParameter("hide_nav_bar")
        if (flagOnValue == hideNavBar) {
            setBottomBarVisible(false)
        } else if (flagOffValue == hideNavBar) {
            setBottomBarVisible(true)
        }

        // A null or empty orientation is ignored by setOrientation.
        val orientation = uri.getQueryParameter("orientation")
        setOrientation(orientation)
    }

    /**
     * Calls init(Context) on the editor service by reflection, so this code compiles without that
     * module. Any failure, including the class being absent, is only logged.
     */
    private fun initWebEditor() {
        try {
            @Suppress("UNCHECKED_CAST")
            val clazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService") as Class<IModuleApi>
            val service = ModuleManager.getService(clazz)
            val method = clazz.getDeclaredMethod("init", Context::class.java)
            method.invoke(service, activity)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }

    }


    /**
     * Sends {"visible": true|false} to the page; JSON or send failures are printed and do not
     * propagate.
     */
    private fun sendNavBarVisible(visible: Boolean, webView: WebView) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("visible", visible)
            JsEventSender.send("view.onNavBarVisible", jsonObject, webView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * In landscape the keyboard hides the bars with GONE to leave room for input, and in portrait
     * it keeps them VISIBLE. Only bars whose visible flag is true are touched, so bars hidden
     * through setBottomBarVisible stay hidden.
     */
    private fun setupKeyboardListener() {
        keyboardHelper = ViewLayoutObserver()
        keyboardHelper?.attach(
                activity?.window?.decorView,
                activity?.resources?.configuration?.orientation,
                object : KeyboardCallback {
                    override fun onKeyboardShown() {
                        Timber.d("keyboard up")
                        if (titleVisible) {
                            view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                                // The title bar may already be collapsed to height 0 by
                                // setTitleBarVisible; this changes visibility only and keeps that
                                // height.
                                this.visibility = if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                            }
                        }
                        if (bottomVisible) {
                            view?.findViewById<RelativeLayout>(R.id.web_bottom)?.apply {
                                this.visibility = if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                            }
                        }
                    }

                    // Restores VISIBLE only for bars that are still meant to be shown.
                    override fun onKeyboardHidden() {
                        Timber.d("keyboard down")
                        if (titleVisible) {
                            view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                                this.visibility = View.VISIBLE
                            }
                        }
                        if (bottomVisible) {
                            view?.findViewById<RelativeLayout>(R.id.web_bottom)?.apply {
                                this.visibility = View.VISIBLE
                            }
                        }
                    }
                })
    }

    /**
     * Releases the observer attached to the activity's decor view in setupKeyboardListener.
     */
    override fun onDetach() {
        super.onDetach()
        keyboardHelper?.detach()
    }

    /**
     * Landscape collapses the title bar and enters full screen. Portrait clears the full-screen
     * flag and restores titleHeight only if the title bar is meant to be visible.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        keyboardHelper?.updateAnchor(newConfig.orientation)
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams =
                view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply { height = 0 }
            enableFullScreenLayout()
        } else {
            clearFullScreenFlag()
            if (titleVisible) {
                view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams =
                    view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply { height = titleHeight }
            }
        }
        // On a real orientation change with the bottom bar shown, the app bar is expanded without
        // animation and both the view's translation and the behavior's stored translation are
        // reset. This keeps the bar from staying partly scrolled off after rotation.
        if (bottomVisible && newConfig.orientation != lastOrientation) {
            requireView().findViewById<AppBarLayout>(R.id.web_title_container).setExpanded(true, false)
            requireView().findViewById<RelativeLayout>(R.id.web_bottom).translationY = 0f
            val bottomView = requireView().findViewById<RelativeLayout>(R.id.web_bottom)
            val layoutParams = bottomView?.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior as BottomNavigationViewBehavior
            behavior.resetTranslation()
        }
        // Stored after the check so that the next call compares against this orientation.
        lastOrientation = newConfig.orientation
    }

    override fun onProgress(progress: Int) {

    }

    /**
     * Shows the page's document title in the toolbar; bridge title changes write to the same view
     * in attachWebHelpers.
     */
    override fun onTitleReceived(view: WebView?, title: String?) {
        this.view?.findViewById<TextView>(R.id.tv_title)?.text = title
    }

    // 全屏布局
    private fun enableFullScreenLayout() {
        // Does nothing when the fragment has no activity.
        val act = activity ?: return
        val attrs = act.window.attributes
        // FLAG_FULLSCREEN is set on the window attributes first, then ScreenUtils applies its own
        // full-screen handling to the same window.
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        act.window.attributes = attrs
        ScreenUtils.applyFullScreen(act.window)

        // 使用刘海屏区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, short-edges cutout mode lets the page draw into the notch
            // area in landscape.
            val attributes = act.window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            act.window.attributes = attributes
        }
    }

    private fun clearFullScreenFlag() {
        // Only FLAG_FULLSCREEN is cleared here, on return to portrait.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        // Resumes AgentWeb's WebView lifecycle, re-registers the bridge modules and tells the page
        // it is visible again.
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
        attachWebHelpers()
        reportPageVisibility(true)
    }

    override fun onPause() {
        // Pauses the WebView, tells the page it is hidden and closes any open soft keyboard.
        webView?.onPause()
        super.onPause()
        reportPageVisibility(false)
        hideKeyboard(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the title listener, which refers to this fragment's view, while the module object
        // itself is kept in titleHandler.
        titleHandler?.setTitleListener(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes picker results to the chooser presenter so files picked for a page input reach
        // the WebView.
        mGChromeClient.chooseFilePresenter?.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupAgentWeb(view: View) {
        // If addCommonParams throws, loadPage keeps the raw argument URL. The log masks token
        // values, e.g. "a=1&access_token=xyz&b=2" becomes "a=1&access_token=***&b=2".
        var loadPage = arguments?.getString(WebViewService.BYTE_URL)
        try {
            loadPage = addCommonParams(loadPage)
            Timber.tag("gsdk_webview").d(loadPage?.replace(Regex("access_token=[^&]*"), "access_token=***"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val webContainer = view.findViewById<CoordinatorLayout>(R.id.web_root)
        // The WebView goes in at index 1 of web_root with ScrollingViewBehavior, so it scrolls
        // beneath the collapsing AppBarLayout that holds the title.
        val lp = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
        lp.behavior = AppBarLayout.ScrollingViewBehavior()
        // Wires in the prebuilt WebView, this fragment's page client and chrome client, and the
        // settings from IMainInternalService, then starts loading loadPage.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(webContainer, 1, lp)
            .useDefaultIndicator()
            .setWebView(webView)
            .setWebViewClient(pageListener)
            .setAgentWebWebSettings((ModuleManager.getService(IMainInternalService::class.java)!!).generateWebSettings())
            .setWebChromeClient(mGChromeClient)
            .closeWebViewClientHelper()
            .createAgentWeb()
            .ready()
            .go(loadPage)

        enableDebugging()
        enableMixedContent()
    }

    /**
     * Remote WebView debugging is turned on only when the SDK config is in debug mode and the API
     * level is KitKat or above.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun enableDebugging() {
        val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
        if (sdkConfig.mIsDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun enableMixedContent() {
        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agentWeb?.webCreator?.webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * URLs that BridgeService.isSafeDomain rejects are returned unchanged. For the rest, device,
     * account, locale and screen values are appended as query parameters, replacing any same-key
     * values already present. Any exception returns the original url.
     */
    private fun addCommonParams(url: String?): String? {
        if (!BridgeService.isSafeDomain(url)) {
            return url
        }
        val queryPairs = HashMap<String, Any?>()
        try {
            // Missing optional values become "" here. Entries that stay null, such as userid_b
            // without bsdkUserInfo, are later written as the text "null" by value.toString().
            queryPairs["from_source"] = arguments?.getString(WebViewService.BYTE_FROM_SOURCE) ?: ""
            queryPairs["req_id"] = System.currentTimeMillis().toString() + ""
            queryPairs["openudid"] = GameSdkConfig.getUniqueId() ?: ""
            queryPairs["open_id"] = GameSdkConfig.getUniqueId() ?: ""
            queryPairs["platform"] = "0"
            queryPairs["version_name"] = AppVersionUtils.getVersionName((ModuleManager.getService(IMainInternalService::class.java)!!).appContext)
            queryPairs["language"] = Locale.getDefault().language
            queryPairs["device_id"] = sdk.wrapper.common_business.device_register_global.DeviceRegister.getDeviceId()
            queryPairs["iid"] = sdk.wrapper.common_business.device_register_global.DeviceRegister.getInstallId()
            queryPairs["device_platform"] = "android"
            queryPairs["access_token"] = GameSdkConfig.getAccessToken()
            // A failure in this block skips the remaining fields from os_version to device_type
            // but keeps the rest. An os version longer than 10 characters is cut, e.g.
            // "12.1.0-beta-x" becomes "12.1.0-bet".
            try {
                var osVersion = android.os.Build.VERSION.RELEASE
                if (osVersion != null && osVersion.length > 10) {
                    osVersion = osVersion.substring(0, 10)
                }
                queryPairs["os_version"] = osVersion!!
                queryPairs["sdk_language"] = Locale.getDefault().language + "-" + Locale.getDefault().country
                queryPairs["app_region"] = Locale.getDefault().country


                val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
                queryPairs["channel_op"] = sdkConfig.channelOp
                var channel = ""
                if (activity != null) {
                    channel = AppLogContext.getInstance().getPangoLinkChannel(activity!!)
                }
                // Channel order: the AppLogContext channel when non-empty, else "bsdk" when there
                // is no sdkConfig, else channel_data when non-null, else channel.
                if (TextUtils.isEmpty(channel)) {
                    channel = if (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig == null)
                        "bsdk"
                    else if (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel_data == null)
                        ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel
                    else
                        ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel_data

                }
                queryPairs["channel"] = channel
                queryPairs["device_type"] = Build.MODEL

            } catch (e: Exception) {
            }

            if (isI18nFlavor()) {
                queryPairs["gsdk_version"] = "2.11.0-dev11"
            } else {
                queryPairs["gsdk_version"] = "2.11.0-dev11"
            }

            queryPairs["userid_b"] = WebViewService.bsdkUserInfo?.userId
            queryPairs["user_type"] = WebViewService.bsdkUserInfo?.userType
            queryPairs["aid"] = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId
            queryPairs["os"] = "android"
            queryPairs["status_bar_height"] = ScreenUtils.getStatusBarHeightInDp(context).toInt().toString()
            queryPairs["is_concave_screen"] = ScreenUtils.isNotchScreen(context).toString() + ""
            queryPairs["total_space"] = DeviceInfoUtils.getTotalSpace(context)
            queryPairs["free_space"] = DeviceInfoUtils.getFreeSpace(context)
            queryPairs["carrier"] = DeviceInfoUtils.getCarrier(context)
            queryPairs["net"] = DeviceInfoUtils.getNetworkType(context)
            queryPairs["break_jail"] = DeviceInfoUtils.isRooted().toString()
            queryPairs["battery"] = DeviceInfoUtils.getBatteryLevel(context).toString() + ""
            queryPairs["os_language"] = DeviceInfoUtils.getOsLanguage()

            // A '?' or '&' is appended first so that every existing parameter, including the last
            // one, ends with '&', which the removal below matches on.
            var query = if (url == null) StringBuilder("") else StringBuilder(url)
            val plainUrl = query.toString()
            var index = plainUrl.indexOf('?')
            if (index < 0) {
                query.append("?")
            } else {
                query.append("&")
            }
            val uri = Uri.parse(plainUrl)
            val customTabParams = ArrayList<Pair<String, String>>()

            // Pairs are appended in HashMap iteration order, not in the order they were put.
            for ((key, value) in queryPairs.entries) {
                customTabParams.add(Pair(key, value.toString() + ""))
                // drop values the url already carries for this key, the common value is appended instead
                for (existingValue in uri.getQueryParameters(key)) {
                    val param = "$key=$existingValue&"
                    index = query.indexOf(param)
                    if (index > 0) {
                        query = (query as CharSequence).removeRange(index, index + param.length) as StringBuilder
                    }
                }
            }
            // UrlUtils.format encodes the pairs as UTF-8 into the query string after the trailing
            // separator.
            query.append(UrlUtils.format(customTabParams, "UTF-8"))
            WebViewService.logUtil?.log("addCommonParams", query.toString().replace(Regex("access_token=[^&]*"), "access_token=***"))
            return query.toString()
        } catch (e: Exception) {
            WebViewService.logUtil?.log("addCommonParams", e.message + " " + e.cause, e)
        }

        return url
    }

    /**
     * Views are matched by identity against the current layout. Back acts only with history, close
     * finishes every activity in ActivityStack, and second back finishes only the host activity.
     */
    override fun onClick(v: View) {
        when {
            v === view?.findViewById<View>(R.id.btn_back) -> {
                if (agentWeb?.webCreator?.webView?.canGoBack() == true) {
                    agentWeb!!.back()
                }
            }
            v === view?.findViewById<View>(R.id.btn_forward) -> {
                if (agentWeb?.webCreator?.webView?.canGoForward() == true) {
                    agentWeb?.webCreator?.webView?.goForward()
                }
            }
            v === view?.findViewById<View>(R.id.btn_refresh) -> {
                agentWeb?.webCreator?.webView?.reload()
            }
            v === view?.findViewById<View>(R.id.btn_close) -> {
                ActivityStack.instance.finishAll()
            }
            v === view?.findViewById<View>(R.id.btn_second_back) -> {
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters the modules registered in attachWebHelpers before AgentWeb destroys the
        // WebView.
        if (webView != null) {
            if (viewBridgeModule != null) {
                BridgeRegistry.unregisterModule(viewBridgeModule!!, webView!!)
            }
            if (titleHandler != null) {
                BridgeRegistry.unregisterModule(titleHandler!!, webView!!)
            }
            if (bridgeHelper != null) {
                BridgeRegistry.unregisterModule(bridgeHelper!!, webView!!)
            }
        }
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Each module is created once and reused, but registration runs on every onResume. The title
     * listener is set only when the title module is first created.
     */
    private fun attachWebHelpers() {
        if (bridgeHelper == null) {
            bridgeHelper = CommonBridgeModule()
        }
        webView?.let { BridgeRegistry.registerModule(bridgeHelper!!, it) }
        if (titleHandler == null) {
            titleHandler = DefaultHolder()
            titleHandler?.setTitleListener(object : TitleListener {
                override fun onTitleChanged(title: String?) {
                    view?.findViewById<TextView>(R.id.tv_title)?.text = title
                }
            })
        }
        webView?.let { BridgeRegistry.registerModule(titleHandler!!, it) }
        if (viewBridgeModule == null) {
            viewBridgeModule = ViewBridgeModule(this)
        }
        webView?.let { BridgeRegistry.registerModule(viewBridgeModule!!, it) }
    }

    /**
     * Destroy the current activity if possible
     *
     * @return true if back event has been did, false otherwise.
     */
    override fun handleBack(): Boolean {
        // Returns false when the fragment is detached, and true only if the activity was not
        // already finishing before ActivityStack was asked to finish it.
        val activity = activity ?: return false
        val isFinishing = activity.isFinishing
        ActivityStack.instance.finishActivity(activity)
        return !isFinishing
    }

    /**
     * The internal-bridge flag makes the new screen show its second back button, which closes only
     * that screen.
     */
    override fun openByteWebActivity(url: String?, title: String?) {
        val intent = Intent(activity, ByteWebActivity::class.java)
        intent.putExtra(WebViewService.BYTE_URL, url)
        intent.putExtra(WebViewService.BYTE_TITLE, title)
        intent.putExtra(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL, true)
        activity?.startActivity(intent)
    }

    /**
     * Uses visibility, so the keyboard callbacks and onConfigurationChanged read bottomVisible to
     * keep the bar hidden. requireView throws if the view is gone.
     */
    override fun setBottomBarVisible(visible: Boolean) {
        this.bottomVisible = visible
        requireView().findViewById<RelativeLayout>(R.id.web_bottom).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Collapses the title bar by height rather than visibility; showing it restores titleHeight as
     * measured in onViewCreated.
     */
    override fun setTitleBarVisible(visible: Boolean) {
        this.titleVisible = visible
        view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams =
            view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply { height = if (visible) titleHeight else 0 }
    }

    /**
     * Null or empty input changes nothing. "portrait" and "landscape" lock to sensor-driven
     * portrait or landscape, and any other value, e.g. "auto", allows every sensor orientation.
     */
    override fun setOrientation(orientation: String?) {
        if (orientation?.isEmpty() != false) {
            return
        }
        activity?.requestedOrientation = when {
            portraitValue == orientation -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            landscapeValue == orientation -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW, outside this WebView.
     */
    override fun openExternalUrl(url: String?) {
        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun resetBottomTranslation() {
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = 0f
    }

    /**
     * Moves the bar down by its measured height so it sits just off screen; nothing happens if the
     * view is gone.
     */
    override fun hideBottomBar() {
        val height = view?.findViewById<RelativeLayout>(R.id.web_bottom)?.measuredHeight
        height?.let { view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = it.toFloat() }
    }

    /**
     * Same reflective lookup as initWebEditor, calling showWebEditor(String) with the URL;
     * failures are only logged.
     */
    override fun showWebEditor(url: String?) {
        try {
            @Suppress("UNCHECKED_CAST")
            val clazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService") as Class<IModuleApi>
            val service = ModuleManager.getService(clazz)
            val method = clazz.getDeclaredMethod("showWebEditor", String::class.java)
            method.invoke(service, url)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }

    }

    /**
     * Sends {"code": "1"} under a visible or invisible event name, and ignores send failures.
     */
    protected fun reportPageVisibility(visible: Boolean) {
        if (webView == null) {
            return
        }
        try {
            val json = JSONObject()
            json.put("code", "1")

            val commandName = if (visible) "view.onPageVisible" else "view.onPageInvisible"
            JsEventSender.send(commandName, json, webView!!)
        } catch (e: Exception) {
        }

    }


    /**
     * Acts only when the activity has a focused view, and hides the keyboard using the fragment
     * view's window token.
     */
    private fun hideKeyboard(activity: Activity?) {
        if (activity == null) {
            return
        }
        val view = activity.currentFocus
        if (view != null) {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(this.view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    companion object {
        /**
         * The bundle supplies BYTE_URL, BYTE_TITLE, BYTE_FROM_SOURCE and
         * BYTE_OPEN_BRIDGE_INTERNAL, which are read in onViewCreated, setupAgentWeb and
         * addCommonParams.
         */
        fun create(bundle: Bundle?): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
