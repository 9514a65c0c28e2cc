package com.ss.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Calls [then] when an animation ends, unless it was cancelled.
 */
internal class EndUnlessCancelled(private val then: () -> Unit) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        // Animator calls onAnimationEnd after a cancel too. The flag never resets, so an instance
        // serves one run only.
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) then()
    }
}
