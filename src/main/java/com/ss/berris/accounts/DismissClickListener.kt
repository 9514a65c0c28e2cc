/*
 * A click listener that dismisses the dialog it was built with, whatever view was clicked.
 */
package com.ss.berris.accounts

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
