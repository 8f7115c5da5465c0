package com.bytedance.ttgame.module.godzilla.impl.ui

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.bytedance.ttgame.main.R

/** Tells the user that the device's storage is full (after a database write failed for lack of space). */
class LowStorageTipDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(true)
        val padding = (24 * resources.displayMetrics.density).toInt()
        val text = TextView(this)
        text.setText(R.string.gsdk_low_storage_tip)
        text.setPadding(padding, padding, padding, padding)
        setContentView(text)
    }
}
