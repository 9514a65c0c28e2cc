package com.ss.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView that types its text in, [speed] characters every tick, and reports when the whole text
 * is shown. A new text replaces the one being typed; its listener is then never called.
 */
open class CodingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    /** Called once the whole text is shown. */
    interface OnTypingFinishedListener {
        fun onFinished()
    }

    /** The same listener under the name some callers use: either method may be overridden. */
    interface OnFinishListener : OnTypingFinishedListener {
        fun onFinish() {}
        /**
         * Default bodies let an implementer override only onFinish.
         */
        override fun onFinished() = onFinish()
    }

    /** The same listener as a runnable: either method may be overridden. */
    interface Callback : OnTypingFinishedListener {
        fun run() {}
        /**
         * Default bodies let an implementer override only run.
         */
        override fun onFinished() = run()
    }

    private val typingHandler = Handler(Looper.getMainLooper())
    protected var target: CharSequence = ""
    protected var typed = 0
    private var speed = defaultSpeed()
    /**
     * Replaced on each startTyping; the pending tick is removed first, so the old callback never
     * fires.
     */
    private var then: () -> Unit = {}

    private val tick = object : Runnable {
        override fun run() {
            // Clamped at the end: 10 characters at speed 3 show 3, 6, 9, then 10, which takes four
            // ticks.
            typed = minOf(target.length, typed + speed)
            text = target.subSequence(0, typed)
            onTyped()
            // An empty text shows nothing and calls then on the first tick.
            if (typed < target.length) typingHandler.postDelayed(this, TICK_MS) else then()
        }
    }

    fun startTyping(text: String, speed: Int = defaultSpeed(), then: () -> Unit) {
        // Removes a pending tick, which would otherwise keep typing into the new target at twice
        // the rate.
        pauseTyping()
        target = text
        typed = 0
        // A speed below 1 would never finish, so it becomes 1.
        this.speed = maxOf(1, speed)
        this.then = then
        // Posted, not run, so the first characters appear on a later main-loop pass, even when
        // called on the main thread.
        typingHandler.post(tick)
    }

    fun typeText(text: String, speed: Int, listener: OnTypingFinishedListener) =
        startTyping(text, speed) { listener.onFinished() }

    fun typeText(text: String, listener: OnTypingFinishedListener) = typeText(text, defaultSpeed(), listener)

    /** Goes on from where typing stopped; does nothing once the text is complete. */
    protected fun resumeTyping() {
        pauseTyping()
        // A finished text is not typed again, so then is not called twice.
        if (typed < target.length) typingHandler.post(tick)
    }

    protected fun pauseTyping() = typingHandler.removeCallbacks(tick)

    protected open fun onTyped() {}

    companion object {
        /**
         * 25 ticks a second.
         */
        private const val TICK_MS = 40L

        /** Characters typed per tick. */
        @JvmStatic
        fun defaultSpeed() = 1
    }
}
