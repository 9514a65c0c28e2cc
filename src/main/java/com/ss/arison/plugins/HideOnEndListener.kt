/*
 * Sets the view GONE once its animator ends, as unlockAnimation does after shrinking the lock
 * text.
 */
package com.ss.arison.plugins

import android.animation.Animator
import android.view.View
import extras.helpers.animation.listeners.adapters.base.SimpleAnimatorListener

class HideOnEndListener(private val view: View) : SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
