/*
 * Draws a pill-shaped bar: a grey track over the whole view and, from the left, a pink fill as
 * wide as the progress fraction, both with corners of half the height. setProgress clamps and
 * redraws, and onDraw reads the size each time.
 */
package com.talvitia.chatapp.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 心形进度条：灰色底条上按进度（0..1）填充粉色。
 */
class HeartProgressBarView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF69B4") }

    private var progress = 0f

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        // E.g. a 200×20 px view at 0.3 gets a 200 px track, a 60 px fill and corner radius 10.
        val radius = h / 2
        canvas.drawRoundRect(0f, 0f, width.toFloat(), h, radius, radius, trackPaint)
        if (progress > 0f) {
            canvas.drawRoundRect(0f, 0f, width * progress, h, radius, radius, fillPaint)
        }
    }
}
