/*
 * Reports false to the callback on every dismissal, however the dialog closed.
 */
package com.ss.berris.home

import android.content.DialogInterface

class DismissCallback(private val callback: (Boolean) -> Unit) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        callback.invoke(false)
    }
}
