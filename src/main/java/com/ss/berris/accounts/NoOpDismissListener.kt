package com.ss.berris.accounts

import android.content.DialogInterface

internal object NoOpDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {

    }
}
