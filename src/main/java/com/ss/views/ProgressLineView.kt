/*
 * Draws a horizontal progress bar that can jump or animate to a value in 0..100. The stored
 * progress is shared by setProgress, the animator's updates and onDraw; each setter cancels a
 * running animation first, so its later updates cannot overwrite the new value.
 */
package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal bar filled from the left to its progress (0..100, clamped), over a faint track in
 * its colour. The start value comes from android:progress.
 */
class ProgressLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var color = Color.WHITE
    private var progress = 0f
    private var animator: ValueAnimator? = null

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.progress))
        // A missing attribute reads as 0, and a value such as 150 becomes 100.
        progress = a.getInt(0, 0).coerceIn(0, 100).toFloat()
        a.recycle()
    }

    fun setProgress(progress: Int) {
        animator?.cancel()
        this.progress = progress.coerceIn(0, 100).toFloat()
        invalidate()
    }

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    /** Moves the bar to [progress] over half a second, then calls [then]. */
    fun animateProgress(progress: Int, then: () -> Unit) {
        animator?.cancel()
        // Starting from the current progress lets a new animation continue from wherever a
        // cancelled one stopped.
        animator = ValueAnimator.ofFloat(this.progress, progress.coerceIn(0, 100).toFloat()).apply {
            duration = 500
            addUpdateListener {
                this@ProgressLineView.progress = it.animatedValue as Float
                invalidate()
            }
            // then runs only on a natural end; setProgress or another animateProgress cancels it
            // and drops the callback.
            addListener(EndUnlessCancelled(then))
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        paint.color = color
        // With an opaque colour (alpha 255) the track gets alpha 63, since integer division drops
        // the remainder.
        paint.alpha = Color.alpha(color) / 4
        canvas.drawRect(left, top, right, bottom, paint)
        paint.alpha = Color.alpha(color)
        // Example: a content width of 200 px at progress 30 fills 60 px from the left padding.
        canvas.drawRect(left, top, left + (right - left) * progress / 100f, bottom, paint)
    }
}
