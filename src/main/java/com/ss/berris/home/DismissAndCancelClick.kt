/*
 * Click listener that dismisses the dialog first, then reports false to the callback.
 */
package com.ss.berris.home

import android.app.Dialog
import android.view.View

class DismissAndCancelClick(private val dialog: Dialog, private val callback: (Boolean) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        callback.invoke(false)
    }
}
