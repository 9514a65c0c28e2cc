package com.ss.berris.themes

import android.content.Context
import com.ss.berris.analysis.AnalysisManager

/**
 * Reports where the cloud store's themes were asked for.
 */
object ThemeQueryTracker {
    /**
     * The event name carries the source: "store" logs theme_query_store.
     */
    fun track(context: Context, from: String) = AnalysisManager.logEvent(context, "theme_query_$from")
}
