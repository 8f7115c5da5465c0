package sdk.main

interface TitleListener {
    fun onTitleChanged(str: String?)
}
