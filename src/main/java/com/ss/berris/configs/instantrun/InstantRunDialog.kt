package com.ss.berris.configs.instantrun

import android.content.Context
import androidx.appcompat.app.AlertDialog
import aris.hacker.launcher.m1.R

/**
 * Lists the commands the launcher runs as they are typed (its instant runs).
 */
object InstantRunDialog {
    /**
     * Null shows an empty list. Entries show by toString, and a tap on one does nothing.
     */
    fun show(context: Context, instantRuns: ArrayList<*>?) {
        AlertDialog.Builder(context)
            .setTitle(R.string.title_config_config_is_run)
            .setItems(instantRuns.orEmpty().map { it.toString() }.toTypedArray(), null)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
