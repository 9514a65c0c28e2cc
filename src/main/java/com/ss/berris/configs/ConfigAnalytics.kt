package com.ss.berris.configs

import android.content.Context
import com.ss.berris.analysis.AnalysisManager

/**
 * Records what happens on the settings screen under the "CFG" event name.
 */
object ConfigAnalytics {
    /**
     * All settings-screen events share "CFG", and msg tells them apart.
     */
    fun logEvent(context: Context, msg: String) {
        AnalysisManager.logEventWithValue(context, "CFG", msg)
    }
}
