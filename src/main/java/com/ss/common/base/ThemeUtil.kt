package com.ss.common.base

import android.app.Activity
import aris.hacker.launcher.m1.R

/**
 * Every activity given this theme shares the single AppTheme style.
 */
object ThemeUtil {
    /** Gives the activity the app's theme, before its content is set. */
    @JvmStatic
    fun applyTheme(activity: Activity) = activity.setTheme(R.style.AppTheme)
}
