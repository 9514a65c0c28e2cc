package com.ss.berris.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

/**
 * A shown dialog with a spinner, a title and a message, for work the user waits for.
 */
object LoadingDialog {
    /**
     * Already shown on return, so the caller must dismiss it.
     */
    fun create(context: Context, title: String, message: String): Dialog = ProgressDialog.show(context, title, message)
}
