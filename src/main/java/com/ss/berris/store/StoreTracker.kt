package com.ss.berris.store

import android.content.Context
import com.ss.berris.analysis.AnalysisManager

/**
 * Analytics helper for store tracking.
 */
object StoreTracker {

    /**
     * Logs event "TH5_{from}" with [msg].
     */
    fun logTh5(context: Context, from: String, msg: String) {
        // The event name is prefixed, so from "home" logs "TH5_home".
        AnalysisManager.logEventWithValue(context, "TH5_$from", msg)
    }

    /**
     * Logs a click on event "TH5_{from}" with [value].
     */
    fun logTh5Click(context: Context, from: String, value: String) {
        // Logs under the same TH5_ name as logTh5, with "click" as the detail.
        AnalysisManager.logEventDetailed(context, "TH5_$from", "click", value)
    }

    /**
     * Logs event "pro_{from}" with [msg].
     */
    fun logPro(context: Context, from: String, msg: String) {
        // The event name is prefixed, so from "home" logs "pro_home".
        AnalysisManager.logEventWithValue(context, "pro_$from", msg)
    }
}
