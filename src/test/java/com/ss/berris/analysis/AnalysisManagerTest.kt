/*
 * Registers a recording AnalysisListener and checks that every AnalysisManager call reaches it in
 * call order, with the value and detailed variants passing on their extra arguments. It also
 * checks that a value event appears under the app's "Analytics" log tag.
 */
package com.ss.berris.analysis

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalysisManagerTest {

    @Test
    fun eventsReachTheRegisteredListenersAndTheAppsLog() {
        val context = RuntimeEnvironment.getApplication()
        val received = mutableListOf<String>()
        // The listener is added and never removed within this test, so it stays on AnalysisManager
        // afterwards.
        AnalysisManager.addListeners(object : AnalysisListener {
            override fun onSessionStart(context: Context) { received.add("start") }
            override fun onSessionEnd(context: Context) { received.add("end") }
            override fun onEvent(context: Context, event: String) { received.add(event) }
            override fun onEventWithValue(context: Context, event: String, value: String) { received.add("$event=$value") }
            override fun onEventDetailed(context: Context, event: String, first: String, second: String) { received.add("$event=$first,$second") }
        })
        AnalysisManager.startSession(context)
        AnalysisManager.logEvent(context, "open")
        AnalysisManager.logEventWithValue(context, "Ad4", "shown")
        AnalysisManager.logEventDetailed(context, "pl", "a", "b")
        AnalysisManager.endSession(context)

        // The strings follow the listener's own formats: a value event becomes "event=value" and a
        // detailed one "event=first,second".
        assertEquals(listOf("start", "open", "Ad4=shown", "pl=a,b", "end"), received)
        // the application registered the analytics stand-in, which writes each event to the log
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "Ad4: shown" })
    }
}
