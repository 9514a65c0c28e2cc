/*
 * Supplies the shared tutorial key prefix and logs tutorial events under it through
 * AnalysisManager.
 */
package com.ss.berris.tutorial

import android.content.Context
import com.ss.berris.analysis.AnalysisManager

object TutorialAnalytics {
    private val keyPrefix = "TTRL2"

    val key: String
        get() = keyPrefix
    fun logEvent(context: Context, msg: String) {
        // The prefix is passed as the event key and msg as its value, e.g. the "_skip_all" suffix
        // from ColorTutorial.
        AnalysisManager.logEventWithValue(context, keyPrefix, msg)
    }
}
