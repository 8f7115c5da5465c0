package sdk.main

import org.json.JSONObject
import sdk.base.JsBridgeMethod
import sdk.base.JsBridgeParam
import sdk.base.JsBridgeResult

/**
 * The page's view calls, acted on the web screen:
 * open {url, title}, close, view.enableTitleBar {enable}, view.enableNavBar {enable}, view.setNavBarVisible,
 * view.setNavBarInvisible, view.setOrientation {orientation}, view.openByOutBrowser {url}, view.showEditor {url}.
 */
class ViewBridgeModule(private val host: ViewBridgeHost) {

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.OPEN, sync = "SYNC")
    fun open(@JsBridgeParam("url") url: String?, @JsBridgeParam("title") title: String?): JsBridgeResult {
        host.openByteWebActivity(url, title)
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.CLOSE, sync = "SYNC")
    fun close(): JsBridgeResult {
        return BridgeResultFactory.success(JSONObject().put("code", if (host.handleBack()) 1 else 0))
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.VIEW_ENABLE_TITLE_BAR, sync = "SYNC")
    fun enableTitleBar(@JsBridgeParam("enable") enable: Boolean): JsBridgeResult {
        host.setTitleBarVisible(enable)
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.VIEW_ENABLE_NAV_BAR, sync = "SYNC")
    fun enableNavBar(@JsBridgeParam("enable") enable: Boolean): JsBridgeResult {
        host.setBottomBarVisible(enable)
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.VIEW_SET_NAV_BAR_VISIBLE, sync = "SYNC")
    fun setNavBarVisible(): JsBridgeResult {
        host.resetBottomTranslation()
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.VIEW_SET_NAV_BAR_INVISIBLE, sync = "SYNC")
    fun setNavBarInvisible(): JsBridgeResult {
        host.hideBottomBar()
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.VIEW_SET_ORIENTATION, sync = "SYNC")
    fun setOrientation(@JsBridgeParam("orientation") orientation: String?): JsBridgeResult {
        host.setOrientation(orientation)
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.VIEW_OPEN_BY_OUT_BROWSER, sync = "SYNC")
    fun openByOutBrowser(@JsBridgeParam("url") url: String?): JsBridgeResult {
        host.openExternalUrl(url)
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.VIEW_SHOW_EDITOR, sync = "SYNC")
    fun showEditor(@JsBridgeParam("url") url: String?): JsBridgeResult {
        host.showWebEditor(url)
        return BridgeResultFactory.success(JSONObject())
    }
}
