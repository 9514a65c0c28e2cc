package com.ss.berris.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Whether this app is the default home app: check() gives 1 if so, else 0.
 */
class DefaultLauncherChecker(private val context: Context) {
    fun check(): Int {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val info = context.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
        // A null resolution, or one owned by another package, gives 0.
        return if (info?.activityInfo?.packageName == context.packageName) 1 else 0
    }
}
