package billing

import android.content.Context
import com.ss.berris.analysis.AnalysisManager

/** Logs the store's and the billing dialogs' events through AnalysisManager. */
object EventTracker {
    /**
     * The callers build the event names, for example purchase_<from>_show.
     */
    fun logEvent(context: Context, event: String) = AnalysisManager.logEvent(context, event)
}
