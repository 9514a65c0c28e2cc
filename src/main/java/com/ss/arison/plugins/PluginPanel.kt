/*
 * Base for the framed panels that wrap a plugin's view: initialize inflates the subclass layout
 * and wires the title, config button and content container, and it must run before any other
 * member is used because those views are lateinit. A plugin view is placed with attachView, kept
 * invisible, and revealed by showContentThen after the subclass's showContent animation.
 * showLockArea fades the lock area in and starts a blinking prompt, and unlockAnimation dismisses
 * it. Clicks on the button and on the panel body go to the host until setButtonIcon replaces the
 * button's listener.
 */
package com.ss.arison.plugins

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.R
import com.ss.views.TerminalConsoleView

abstract class PluginPanel {
    lateinit var context: Context
    lateinit var console: Console

    private lateinit var button: ImageView
    lateinit var content: ViewGroup
        private set
    private var title: TextView? = null
    private lateinit var view: View

    fun getButton() = button
    fun getView() = view
    @JvmName("contentGroup")
    fun getContent() = content

    open fun initialize(host: TerminalHost, group: ViewGroup?) {
        context = host.getContext()
        console = host.getConsole()
        view = LayoutInflater.from(context).inflate(getLayoutResId(), group, false)
        button = view.findViewById(R.id.btn_config)
        // The title is optional: layouts without R.id.title give null, which is why every title
        // access below is null-safe.
        title = view.findViewById<TextView>(R.id.title)?.apply {
            this.typeface = (console as AdvanceConsole).typeface
        }
        content = view.findViewById(R.id.content)

        title?.text = host.getTitle()
        button.setOnClickListener(ConfigClickListener(host))
        view.setOnClickListener(ConfigClickListener(host))
    }

    open fun setTitleColor(color: Int) {
        title?.setTextColor(color)
    }

    fun getTitle() = title

    fun getLockArea(): View = view.findViewById<View>(R.id.view_lock_area)
    val textArea: View get() = view.findViewById<View>(R.id.text_area)

    private fun revealTitle(then: () -> Unit) {
        title?.visibility = View.VISIBLE
        then()
    }

    abstract fun getLayoutResId(): Int
    abstract fun showContent(then: () -> Unit)

    open fun onResize(barColor: Int, cardColor: Int) {
    }

    private fun detachFromParent(view: View?) {
        val parent = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * The view becomes the content's only child and stays hidden until showContentThen makes child
     * 0 visible; the panel's root view is returned, not the attached one.
     */
    fun attachView(view: View): View? {
        // Remove the view from its existing parent if it's already part of another ViewGroup
        detachFromParent(view)
        view.visibility = View.INVISIBLE
        // Add the view to the new parent
        content.apply {
            removeAllViews()
            addView(view)
        }
        return this.view
    }

    fun showContentThen(then: () -> Unit) {
        showContent {
            content.getChildAt(0)?.visibility = View.VISIBLE
            revealTitle(then)
        }
    }

    /**
     * Reverses showLockArea: stops the infinite blink before shrinking the text over 200 ms, after
     * which HideOnEndListener sets it GONE, then stops the lock console.
     */
    fun unlockAnimation() {
        getLockArea().run {
            val text = findViewById<View>(R.id.text)
            text.clearAnimation()
            text.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(200)
                .setListener(HideOnEndListener(text)).start()
            findViewById<TerminalConsoleView>(R.id.lock_terminal_console).stop {
                visibility = View.GONE
            }
        }
    }

    fun showLockArea(): View? {
        return getLockArea().apply {
            visibility = View.VISIBLE
            this.animate().alpha(1f).setDuration(200).setListener(
                BlinkAfterFadeListener(
                    this@apply
                )
            ).start()
        }
    }

    fun setButtonIcon(icon: Int, click: () -> Unit) {
        button.setImageResource(icon)
        button.setOnClickListener(CallbackClickListener(click))
    }

    fun setTitle(title: String) {
        this.title?.text = title
    }

    fun setTitleTypeface(typeface: Typeface) {
        title?.typeface = typeface
    }
}
