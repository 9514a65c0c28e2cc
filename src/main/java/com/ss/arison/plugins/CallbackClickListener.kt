/*
 * Adapts a no-argument lambda to a click listener, ignoring the clicked view.
 */
package com.ss.arison.plugins

import android.view.View

class CallbackClickListener(private val callback: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback()
    }
}
