/*
 * Draws, with one stroke paint, a 1 dp rectangle inset by half its stroke width so it lies inside
 * the bounds, and then a 3 dp L-shaped mark at each corner.
 */
package com.ss.arison.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A thin frame around the view's bounds with heavier corner marks, in the boundary colour.
 */
class BoundaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
    }
    private val density = resources.displayMetrics.density

    fun setBoundaryColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        paint.strokeWidth = density
        canvas.drawRect(density / 2, density / 2, w - density / 2, h - density / 2, paint)
        paint.strokeWidth = 3 * density
        // The corner arm length is 12 dp, but never more than a quarter of either side, so on a 40
        // dp square view each arm is 10 dp.
        val c = minOf(12 * density, w / 4, h / 4)
        // Insetting by half the heavy stroke keeps the corner marks inside the view.
        val e = 1.5f * density
        canvas.drawLines(floatArrayOf(
            e, e, c, e, e, e, e, c,
            w - e, e, w - c, e, w - e, e, w - e, c,
            e, h - e, c, h - e, e, h - e, e, h - c,
            w - e, h - e, w - c, h - e, w - e, h - e, w - e, h - c
        ), paint)
    }
}
