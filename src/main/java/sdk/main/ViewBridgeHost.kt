package sdk.main

/**
 * The web screen as the view bridge module drives it.
 */
interface ViewBridgeHost {
    fun handleBack(): Boolean
    fun openByteWebActivity(url: String?, title: String?)
    fun setBottomBarVisible(visible: Boolean)
    fun setTitleBarVisible(visible: Boolean)
    fun setOrientation(orientation: String?)
    fun openExternalUrl(url: String?)
    fun resetBottomTranslation()
    fun hideBottomBar()
    fun showWebEditor(url: String?)
}
