/*
 * When an animator ends, starts the lock terminal console inside the given view and, in the
 * callback passed to its start, shows the text view and blinks it; PluginPanel.showLockArea
 * attaches this to the lock area fade-in.
 */
package com.ss.arison.plugins

import android.animation.Animator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.ss.arison.R
import com.ss.views.TerminalConsoleView
import extras.helpers.animation.listeners.adapters.base.SimpleAnimatorListener

class BlinkAfterFadeListener(private val view: View) : SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        view.findViewById<TerminalConsoleView>(R.id.lock_terminal_console).start(true) {
            val blink = AlphaAnimation(1.0f, 0.0f).apply {
                // Runs forever, fading from 1 to 0 and back every 400 ms, until unlockAnimation
                // clears it.
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
                duration = 400L
                interpolator = AccelerateInterpolator(3f)
            }
            view.findViewById<View>(R.id.text).apply {
                visibility = View.VISIBLE
                startAnimation(blink)
            }
        }
    }
}
