/*
 * Function object that dismisses the given dialog each time it is invoked.
 */
package com.ss.berris.home

import android.app.Dialog

class DismissDialogAction(private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
