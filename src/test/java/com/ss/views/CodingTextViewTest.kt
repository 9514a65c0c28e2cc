/*
 * Checks that CodingTextView types its text in over time on the main looper. Starting a second
 * text cancels the first one, and only the finish callback of the second text fires, once.
 */
package com.ss.views

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CodingTextViewTest {

    @Test
    fun typesTheTextInAndReportsOnceUnderEitherName() {
        val view = CodingTextView(RuntimeEnvironment.getApplication())
        val finished = mutableListOf<String>()
        view.typeText("first", object : CodingTextView.OnFinishListener {
            override fun onFinish() {
                finished.add("first")
            }
        })
        // A new text replaces the one being typed; only its own listener is called.
        view.typeText("apply", 2, object : CodingTextView.Callback {
            override fun run() {
                finished.add(view.text.toString())
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        // idle() runs only the tasks already due, so just two characters of apply are shown; the
        // rest arrive on later delayed steps.
        assertEquals("ap", view.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A full second lets the typing finish. The list holds apply once and never first, so the
        // replaced text's listener was dropped and the new one ran after the whole text was set.
        assertEquals(listOf("apply"), finished)
    }
}
