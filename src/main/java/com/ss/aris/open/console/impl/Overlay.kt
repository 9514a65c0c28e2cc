/*
 * Shows a content view over the container at the given size and offset, in a vertical frame with a
 * bar of buttons on top. The bar starts with the "x" close text, and addButton adds icon buttons
 * after it. A tap on "x" asks the callback first. dismiss removes the frame at once and then runs
 * its action.
 */
package com.ss.aris.open.console.impl

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A view shown over the console at (x, y) in the container, under a bar of buttons; the bar's
 * "x" closes it when the callback agrees.
 */
class Overlay(
    private val container: ViewGroup,
    content: View,
    width: Int,
    height: Int,
    x: Int,
    y: Int,
    private val callback: AdvanceConsole.ViewEventCallback
) {
    private val bar = LinearLayout(container.context)
    private val frame = LinearLayout(container.context)

    init {
        frame.orientation = LinearLayout.VERTICAL
        frame.setBackgroundColor(0xE6000000.toInt())
        frame.addView(bar)
        frame.addView(content)
        // The frame's own focus changes go to the callback.
        frame.setOnFocusChangeListener { _, hasFocus -> callback.onFocusChange(hasFocus) }
        val close = TextView(container.context)
        close.text = "x"
        close.setOnClickListener { if (callback.onViewClosed()) dismiss {} }
        bar.addView(close)
        // The margins carry the offset: x=40, y=100 puts the frame's top-left corner 40 px right
        // of and 100 px below the container's corner.
        val lp = FrameLayout.LayoutParams(width, height)
        lp.leftMargin = x
        lp.topMargin = y
        container.addView(frame, lp)
    }

    fun addButton(icon: Int, onClick: () -> Unit) {
        val button = ImageView(container.context)
        button.setImageResource(icon)
        button.setOnClickListener { onClick() }
        bar.addView(button)
    }

    fun dismiss(then: () -> Unit) {
        container.removeView(frame)
        then()
    }
}
