package com.ss.arison.display

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.console.base.IDisplayView
import indi.shinado.piping.pipes.core.AbsPipeManager

/**
 * The console's live display: a small terminal that types in, a character at a time, each pipe
 * that runs through the pipe manager it is connected to ("> name") and each output the pipe gives.
 * It listens to the pipe manager while its view is attached to a window.
 */
class DisplayView : IDisplayView, AbsPipeManager.ExecutionListener {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Text still to be typed, with its spans. Its first character is the next one shown.
     */
    private val pending = SpannableStringBuilder()
    private var textView: TextView? = null

    private val typing = object : Runnable {
        override fun run() {
            val tv = textView ?: return
            // An empty queue ends the loop, and type posts it again when new text comes.
            if (pending.isEmpty()) return
            // The character is appended as plain text, and its spans are set again just below.
            tv.append(pending.subSequence(0, 1).toString())
            // a run's style grows over its characters as they come in
            val shown = tv.editableText
            for (span in pending.getSpans(0, 1, Any::class.java)) {
                val start = shown.getSpanStart(span)
                // A span already on screen is stretched to the new end. A new one starts at the
                // character just added.
                shown.setSpan(span, if (start >= 0) start else shown.length - 1, shown.length, pending.getSpanFlags(span))
            }
            pending.delete(0, 1)
            // Only the newest MAX_CHARS (2000) characters are kept; older text is cut from the
            // front.
            if (tv.length() > MAX_CHARS) tv.editableText.delete(0, tv.length() - MAX_CHARS)
            handler.postDelayed(this, CHAR_DELAY)
        }
    }

    /** Shows the display inside view, which must be a ViewGroup, and follows pipeManager. */
    fun connect(context: Context, console: Console, pipeManager: AbsPipeManager, view: View) {
        val tv = TextView(context)
        tv.gravity = Gravity.BOTTOM
        (view as ViewGroup).addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView = tv
        // The listener is added now and again on every attach, and removed on detach, so a
        // detached display gets no runs.
        pipeManager.addExecutionListener(this)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                pipeManager.addExecutionListener(this@DisplayView)
            }

            override fun onViewDetachedFromWindow(v: View) {
                pipeManager.removeExecutionListener(this@DisplayView)
            }
        })
    }

    override fun setTypeface(typeface: Typeface) {
        textView?.typeface = typeface
    }

    fun setTextColor(color: Int) {
        textView?.setTextColor(color)
    }

    /** Size in sp. */
    fun setTextSize(size: Int) {
        textView?.textSize = size.toFloat()
    }

    /** Empties the screen; finish also drops what is still to be typed. */
    override fun clear(finish: Boolean) {
        // Without finish the queue keeps typing onto the emptied screen.
        textView?.text = ""
        if (finish) {
            pending.clear()
            handler.removeCallbacks(typing)
        }
    }

    override fun onExecute(pipe: Pipe) {
        type("> ${pipe.displayName}\n")
    }

    override fun onOutput(pipe: Pipe, output: String) {
        type(output + "\n")
    }

    /** Types text in, after what is still to be typed; its styles (colours) stay. */
    fun type(text: CharSequence) {
        // The loop is posted only when the queue was empty. Otherwise the running loop reaches the
        // new text, and a second post would type twice as fast.
        val idle = pending.isEmpty()
        pending.append(text)
        if (idle) handler.postDelayed(typing, CHAR_DELAY)
    }

    companion object {
        private const val CHAR_DELAY = 15L
        private const val MAX_CHARS = 2000
    }
}
