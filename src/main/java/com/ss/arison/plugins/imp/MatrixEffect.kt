/*
 * Once attached, this view posts a runnable that runs every 80 ms. Each run moves every column's
 * head one row down, sends a head whose tail has left the view back to a random row at or above
 * the top, and redraws. heads holds one row per text-wide column and is rebuilt on each size
 * change.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.random.Random

/**
 * Falling columns of characters, each with a bright head and a fading tail, in the given colour.
 * The columns move while the view is attached.
 */
class MatrixEffect @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        textSize = 10 * resources.displayMetrics.scaledDensity
    }
    private val chars = "01ABCDEF<>/{}=+*".toCharArray()
    private var heads = IntArray(0)
    private val trail = 8

    private val step = object : Runnable {
        override fun run() {
            val rows = rows()
            for (i in heads.indices) {
                // With 40 rows and a trail of 8, a head passes row 48 before it restarts, so its
                // whole tail has left the bottom. The random restart between 0 and -40 staggers
                // the columns.
                heads[i] = if (heads[i] > rows + trail) -Random.nextInt(rows + 1) else heads[i] + 1
            }
            invalidate()
            postDelayed(this, 80)
        }
    }

    private fun rows() = maxOf(1, (height / paint.textSize).toInt())

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 300 px wide view with 30 px text gets 10 columns, each starting on a random row. Even
        // a view narrower than one character gets at least one column.
        heads = IntArray(maxOf(1, (w / paint.textSize).toInt())) { Random.nextInt(rows()) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(step)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val size = paint.textSize
        val alpha = Color.alpha(paint.color)
        for (column in heads.indices) {
            for (k in 0 until trail) {
                val row = heads[column] - k
                if (row < 0) break
                // The head (k = 0) keeps the full alpha and the last tail row gets an eighth. The
                // alpha is restored after the loops, so the colour set by setColor keeps its own
                // alpha.
                paint.alpha = alpha * (trail - k) / trail
                canvas.drawText(chars, (column * 7 + row * 13) % chars.size, 1, column * size, (row + 1) * size, paint)
            }
        }
        paint.alpha = alpha
    }
}
