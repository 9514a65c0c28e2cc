/*
 * Draws a pill-shaped progress bar whose fill follows its shape: upward when the content is taller
 * than wide, rightward otherwise. Every set of progress clamps and redraws, including the one from
 * the layout attribute in init. onDraw reuses one RectF, first for the faint full track and then,
 * shortened along the long side, for the fill.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A bar with round ends filled to [progress] (0..100, clamped) along its longer side: from the
 * bottom when it stands upright, from the left when it lies flat.
 */
class RadiusProgressLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var barColor = Color.WHITE

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.progress))
        progress = a.getInt(0, 0)
        a.recycle()
    }

    fun setBarColor(color: Int) {
        barColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        // Half the short side makes the ends semicircles; 20 by 200 px content gives a radius of
        // 10.
        val radius = minOf(w, h) / 2
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + w, paddingTop + h)
        paint.color = barColor
        paint.alpha = Color.alpha(barColor) / 4
        canvas.drawRoundRect(rect, radius, radius, paint)
        // Square content counts as flat and fills from the left. Example: h of 200 at progress 25
        // puts the top 50 px above the bottom.
        if (h > w) rect.top = rect.bottom - h * progress / 100f else rect.right = rect.left + w * progress / 100f
        paint.alpha = Color.alpha(barColor)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
