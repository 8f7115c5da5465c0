package sdk.main

/**
 * The bridge module that takes the page's title; the fragment listens for it.
 */
interface TitleBridgeModule {
    fun setTitleListener(listener: TitleListener?)
}
