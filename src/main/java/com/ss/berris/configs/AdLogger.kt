/*
 * Forwards an ad message to AnalysisManager as the value of event Ad4.
 */
package com.ss.berris.configs

import android.content.Context
import com.ss.berris.analysis.AnalysisManager

object AdLogger {
    fun logAd(context: Context, msg: String){
        AnalysisManager.logEventWithValue(context, "Ad4", msg)
    }
}
