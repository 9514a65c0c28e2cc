/*
 * Starts an activity from any context and turns a failed start into a short "failed" toast instead
 * of a crash.
 */
package com.ss.berris.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import aris.hacker.launcher.m1.R

object IntentLauncher {
    /** Starts [intent]; with nothing to open it, says so. */
    @JvmStatic
    fun start(context: Context, intent: Intent) {
        // A non-activity context has no task of its own, so the new-task flag is needed there.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show()
        }
    }
}
