/*
 * Shows a dialog that Back and a tap outside do not close, so the answer comes from one of its two
 * buttons. Each button dismisses the dialog before calling back. Only a yes is logged, as
 * "upload_theme_" followed by from.
 */
package com.ss.berris.upload

import android.app.Activity
import android.app.Dialog
import android.view.View
import aris.hacker.launcher.m1.R
import com.ss.berris.analysis.AnalysisManager

/**
 * Asks whether to share the theme just made; the callback tells the answer.
 */
class UploadThemePrompt(private val activity: Activity, private val from: String) {

    fun show(callback: (Boolean) -> Unit) {
        val dialog = Dialog(activity, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_upload_theme)
        dialog.setCancelable(false)
        dialog.findViewById<View>(R.id.btn_yes).setOnClickListener {
            AnalysisManager.logEvent(activity, "upload_theme_$from")
            dialog.dismiss()
            callback(true)
        }
        dialog.findViewById<View>(R.id.btn_no).setOnClickListener {
            dialog.dismiss()
            callback(false)
        }
        dialog.show()
    }
}
