package com.ss.arison.multiple

import android.app.AlertDialog
import com.ss.arison.R
import com.ss.arison.a3is.BaseDockLauncher

/**
 * A launcher that shows the settings changed in the settings screen when the user comes back to
 * it, as a preview to keep or undo.
 */
abstract class BaseThemePreviewLauncher : BaseDockLauncher() {

    /** Asks whether to keep the new settings: onKeep if so, else onRevert, which restores the former ones. */
    fun handleConfigChanged(onKeep: () -> Unit, onRevert: () -> Unit) {
        // Not cancelable, so back or an outside tap cannot close it; one of onKeep or onRevert
        // runs only when a button is pressed.
        AlertDialog.Builder(that)
            .setMessage(R.string.keep_settings)
            .setPositiveButton(R.string.keep) { _, _ -> onKeep() }
            .setNegativeButton(R.string.undo) { _, _ -> onRevert() }
            .setCancelable(false)
            .show()
    }
}
