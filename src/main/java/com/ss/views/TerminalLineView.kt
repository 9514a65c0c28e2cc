/*
 * Reveals a line from left to right: animateLine runs drawn from 0 to 1, and onDraw widens the
 * rectangle to that share of the padded width. drawn starts at 0, so nothing shows before the
 * first animation, and each new call cancels the running one and restarts from empty.
 */
package com.ss.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A divider line that is drawn out from the left edge when animated; it stays empty until then.
 */
class TerminalLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var drawn = 0f
    private var animator: ValueAnimator? = null

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** Draws the line out over half a second, then calls [then]. */
    fun animateLine(then: () -> Unit) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500
            addUpdateListener {
                drawn = it.animatedValue as Float
                invalidate()
            }
            // Unlike EndUnlessCancelled, this listener calls then on every end, including the end
            // reported after a cancel.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = then()
            })
            start()
        }
    }

    /**
     * Runs the same reveal with nothing to do afterwards.
     */
    fun startAnimation() = animateLine {}

    override fun onDraw(canvas: Canvas) {
        val left = paddingLeft.toFloat()
        canvas.drawRect(left, paddingTop.toFloat(), left + (width - paddingLeft - paddingRight) * drawn,
            (height - paddingBottom).toFloat(), paint)
    }
}
