package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.random.Random

/**
 * A vertical bar filled from the bottom to its level (0..100, from android:progress), over a
 * faint track in its colour.
 */
class ProgressVerticalLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var color = Color.WHITE
    private var level: Int
    private var shown: Float
    private var animator: ValueAnimator? = null

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.progress))
        level = a.getInt(0, 0).coerceIn(0, 100)
        // Shown starts at the level, so the bar is drawn full before any animation.
        shown = level.toFloat()
        a.recycle()
    }

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    /**
     * Grows the bar from empty to its level after [delay] ms; with [random] the level is first
     * replaced by a new random one.
     */
    fun animateProgress(delay: Int, random: Boolean) {
        // The random level is 10 to 99.
        if (random) level = Random.nextInt(10, 100)
        animator?.cancel()
        // Always grows from 0, not from the value shown now.
        animator = ValueAnimator.ofFloat(0f, level.toFloat()).apply {
            startDelay = delay.toLong()
            duration = 600
            addUpdateListener {
                shown = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        paint.color = color
        paint.alpha = Color.alpha(color) / 4
        canvas.drawRect(left, top, right, bottom, paint)
        paint.alpha = Color.alpha(color)
        // Filled upward: level 25 in 200 px fills the bottom 50 px.
        canvas.drawRect(left, bottom - (bottom - top) * shown / 100f, right, bottom, paint)
    }
}
