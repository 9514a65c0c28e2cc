package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring filled clockwise from the top to [percent] of its circle, over a faint track in the theme
 * colour. The start value comes from android:progress. The animate calls sweep the fill in from
 * empty after a delay in milliseconds.
 */
class RingProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()
    private var themeColor = Color.WHITE
    /** Share of the fill drawn so far by the sweep-in, 0..1. */
    private var shown = 1f
    private var animator: ValueAnimator? = null

    /** Clamped to 0..100. */
    var percent: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.progress))
        // Goes through the setter, so it is clamped.
        percent = a.getInt(0, 0).toFloat()
        a.recycle()
    }

    fun setPercent(percent: Int) {
        this.percent = percent.toFloat()
    }

    fun setThemeColor(color: Int) {
        themeColor = color
        invalidate()
    }

    fun animateProgress(delay: Int) {
        animator?.cancel()
        // Emptied and redrawn at once, so the ring does not show full during the delay.
        shown = 0f
        invalidate()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = delay.toLong()
            duration = 800
            addUpdateListener {
                shown = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // end() rather than cancel() jumps shown to 1, so a reattached view draws its full
        // percent.
        animator?.end()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // A tenth of the shorter side, at least 1 px: 200 px gives a 20 px stroke.
        val stroke = maxOf(1f, minOf(width, height) / 10f)
        paint.strokeWidth = stroke
        // Inset by half the stroke, so the stroke stays inside the view.
        oval.set(paddingLeft + stroke / 2, paddingTop + stroke / 2,
            width - paddingRight - stroke / 2, height - paddingBottom - stroke / 2)
        paint.color = themeColor
        paint.alpha = Color.alpha(themeColor) / 4
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.alpha = Color.alpha(themeColor)
        // Starts at -90 (the top), 3.6 degrees per percent: 50 at shown 0.5 sweeps 90 degrees.
        canvas.drawArc(oval, -90f, 3.6f * percent * shown, false, paint)
    }
}
