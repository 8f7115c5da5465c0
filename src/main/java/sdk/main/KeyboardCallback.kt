/*
 * Receives keyboard shown and hidden notices from KeyboardLayoutListener.
 */
package sdk.main

internal interface KeyboardCallback {
    fun onKeyboardShown()
    fun onKeyboardHidden()
}
