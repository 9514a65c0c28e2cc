package com.ss.berris.analysis

import android.content.Context

/**
 * Records what happens to each ad slot (loaded, shown, failed ...) as the event "slot<n>" with the
 * step as its value, through AnalysisManager.
 */
class SlotRecorder(private val context: Context) {

    fun logLoad(slot: Int) = log(slot, "load")
    fun logLoaded(slot: Int) = log(slot, "loaded")
    /**
     * msg is appended: slot 7 failing with "timeout" logs event "slot7" with value
     * "failed_timeout".
     */
    fun logLoadFailed(slot: Int, msg: String) = log(slot, "failed_$msg")
    fun logNotAvailable(slot: Int) = log(slot, "not_available")
    fun logShowCalled(slot: Int) = log(slot, "show_called")
    fun logShown(slot: Int) = log(slot, "shown")
    fun logClicked(slot: Int) = log(slot, "clicked")
    fun logPaused(slot: Int) = log(slot, "paused")
    fun logResumeDisplay(slot: Int) = log(slot, "resume_display")
    fun logWaitToDisplay(slot: Int) = log(slot, "wait_to_display")
    fun logDisplayAfterLoad(slot: Int) = log(slot, "display_after_load")
    fun logFallback(slot: Int, reason: String) = log(slot, "fallback_$reason")

    /**
     * Every step of a slot shares one event name, so the steps group by slot.
     */
    private fun log(slot: Int, step: String) = AnalysisManager.logEventWithValue(context, "slot$slot", step)
}
