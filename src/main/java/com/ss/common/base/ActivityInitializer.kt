package com.ss.common.base

import android.app.Activity
import com.ss.berris.analysis.AnalysisManager

/**
 * What an activity of the app does once created: it opens an analytics session.
 */
object ActivityInitializer {

    @JvmStatic
    fun init(activity: Activity) {
        // Opens the analytics session for this activity.
        AnalysisManager.startSession(activity)
    }
}
