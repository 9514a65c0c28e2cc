/*
 * Dismiss listener that does nothing, for use where one is required.
 */
package com.ss.berris.home

import android.content.DialogInterface

internal object EmptyDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {}
}
