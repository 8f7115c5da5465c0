package sdk.main

interface TitleListener {
    fun onTitleChanged(title: String?)
}
