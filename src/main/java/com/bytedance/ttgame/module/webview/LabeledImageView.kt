package com.bytedance.ttgame.module.webview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView

/** An image button of the web screen that writes its content description, as a word, under its image. */
class LabeledImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
    }

    init {
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + labelPaint.fontSpacing.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        labelPaint.color = if (isEnabled) LABEL_COLOR else DISABLED_LABEL_COLOR
        canvas.drawText(contentDescription?.toString() ?: "", width / 2f, height - labelPaint.descent(), labelPaint)
    }

    companion object {
        private const val LABEL_COLOR = 0xFF333333.toInt()
        private const val DISABLED_LABEL_COLOR = 0xFF757575.toInt()
    }
}
