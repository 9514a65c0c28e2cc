package com.ss.arison.pipes.coding

import android.content.Context
import android.util.AttributeSet
import com.ss.views.CodingTextView

/**
 * Types a block of code in and keeps its last lines in view while it grows. Pausing keeps the
 * place; stopping starts the next run from the beginning.
 */
class CodingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CodingTextView(context, attrs) {

    /** Sets the code that the next [start] types, from its beginning. */
    fun setCode(code: String) {
        // Pausing first stops the current run from typing on into the new target.
        pauseTyping()
        target = code
        typed = 0
    }

    fun start() = resumeTyping()

    fun start(code: String, speed: Int) = typeText(code, speed)

    fun typeText(code: String, speed: Int) = startTyping(code, speed) {}

    fun pause() = pauseTyping()

    fun stop() {
        pauseTyping()
        typed = 0
    }

    /**
     * Unlike stop, this also empties the shown text.
     */
    fun release() {
        stop()
        text = ""
    }

    override fun onTyped() {
        val layout = layout ?: return
        // Scrolls so the last laid-out line sits at the bottom of the padded area. Example: layout
        // 1200, height 800, padding 20 and 20 gives 440. Text shorter than the area stays at 0.
        scrollTo(0, maxOf(0, layout.height - (height - paddingTop - paddingBottom)))
    }
}
