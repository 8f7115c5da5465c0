package sdk.main

import org.json.JSONObject
import sdk.base.JsBridgeMethod
import sdk.base.JsBridgeParam
import sdk.base.JsBridgeResult

/**
 * The default title module: the page's "setTitle" {title} call goes to the TitleListener.
 */
open class BaseHolder : TitleBridgeModule {

    private var titleListener: TitleListener? = null

    override fun setTitleListener(listener: TitleListener?) {
        titleListener = listener
    }

    @JsBridgeMethod(value = BridgeConstants.ViewMethods.SET_TITLE, sync = "SYNC")
    fun setTitle(@JsBridgeParam("title") title: String?): JsBridgeResult {
        titleListener?.onTitleChanged(title)
        return BridgeResultFactory.success(JSONObject())
    }
}
