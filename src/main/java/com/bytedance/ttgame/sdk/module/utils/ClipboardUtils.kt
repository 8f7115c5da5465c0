package com.bytedance.ttgame.sdk.module.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {

    private fun manager(context: Context?): ClipboardManager? =
        context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    /** The text on the clipboard, "" when none. */
    fun getText(context: Context?): String {
        val clip = manager(context)?.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    fun setText(context: Context?, label: String, text: String) {
        manager(context)?.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    fun clear(context: Context?) {
        manager(context)?.setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
