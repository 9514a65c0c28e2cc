package com.ss.berris.home

import android.app.Dialog
import android.view.View

/**
 * Click listener whose only effect is dismissing the given dialog.
 */
class DialogDismissClickThree(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
