/*
 * Hides the view with GONE when invoked; a null view is skipped.
 */
package com.ss.berris.home

import android.view.View

class HideViewAction(private val view: View?):()->Unit{
    override fun invoke() {
        view?.visibility = View.GONE
    }
}
