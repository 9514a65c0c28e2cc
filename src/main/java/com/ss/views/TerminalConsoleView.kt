package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

/**
 * A small console box that fills with lines of output, one every tick, ending in a cursor block.
 * The callback of [start] runs once the box is full; the box then clears, and with loop set it
 * fills again until [stop].
 */
class TerminalConsoleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val density = resources.displayMetrics.density
    private val tickHandler = Handler(Looper.getMainLooper())
    /** Share of the box's height that is open, 0..1. */
    private var open = 0f
    private var lines = 0
    private var loop = false
    private var then: () -> Unit = {}
    private var animator: ValueAnimator? = null

    private val tick = object : Runnable {
        override fun run() {
            if (lines < maxLines()) {
                lines++
            } else {
                // Cleared before the call, so each start's callback runs only once.
                val done = then
                then = {}
                done()
                lines = 0
                invalidate()
                // Without loop the ticks stop here, leaving the box empty.
                if (!loop) return
            }
            invalidate()
            tickHandler.postDelayed(this, 60)
        }
    }

    /**
     * 6 dp per line after a 4 dp margin: a 40 dp box holds 6 lines. Always at least 1.
     */
    private fun maxLines() = maxOf(1, ((height - 4 * density) / (6 * density)).toInt())

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** Opens the box and then starts it; with [loop] the output keeps running. */
    fun show(loop: Boolean, then: () -> Unit) {
        // Stops any output and empties the box while it opens.
        tickHandler.removeCallbacks(tick)
        lines = 0
        animateOpen(1f) { start(loop, then) }
    }

    fun start(loop: Boolean, then: () -> Unit) {
        // Cancelling the open animation also stops its callback, so start is not run twice.
        animator?.cancel()
        open = 1f
        lines = 0
        this.loop = loop
        this.then = then
        tickHandler.removeCallbacks(tick)
        tickHandler.post(tick)
    }

    /** Stops the output and closes the box, then calls [then]. */
    fun stop(then: () -> Unit) {
        tickHandler.removeCallbacks(tick)
        // Dropped, so a stopped box never calls start's callback.
        this.then = {}
        animateOpen(0f, then)
    }

    private fun animateOpen(to: Float, then: () -> Unit) {
        animator?.cancel()
        // Runs from the current opening, so reversing partway through is smooth.
        animator = ValueAnimator.ofFloat(open, to).apply {
            duration = 200
            addUpdateListener {
                open = it.animatedValue as Float
                invalidate()
            }
            addListener(EndUnlessCancelled(then))
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Pending ticks are removed so the handler stops redrawing a detached view.
        tickHandler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        // The box's height follows its opening.
        val bottom = height * open
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = density
        // Inset by half the 1 dp stroke, so the border stays inside the view.
        canvas.drawRect(density / 2, density / 2, w - density / 2, bottom - density / 2, paint)
        paint.style = Paint.Style.FILL
        var y = 3 * density
        for (i in 0 until lines) {
            // Lines that don't fit the box at its current height are skipped.
            if (y + 3 * density > bottom) break
            // Line lengths vary like output text: 30% to 90% of the width.
            val length = (30 + (i * 37 + 11) % 61) / 100f
            canvas.drawRect(3 * density, y, 3 * density + (w - 6 * density) * length, y + 3 * density, paint)
            y += 6 * density
        }
        // The cursor is a 3 dp block after the last line, drawn only when it fits.
        if (open > 0f && y + 3 * density <= bottom) canvas.drawRect(3 * density, y, 6 * density, y + 3 * density, paint)
    }
}
