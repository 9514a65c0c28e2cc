/*
 * Runs the customize pipe through the home's pipe manager and checks that its output is typed into
 * a text view character by character. After 100 ms only a non-empty strict prefix shows, and after
 * 30 s the whole text does. The view is then taken off screen and the pipe run again.
 */
package com.ss.arison.display

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.ss.terminal.StartedHome
import com.ss.terminal.idle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DisplayViewTest {

    private val home = StartedHome()

    @After
    fun close() = home.close()

    @Test
    fun typesInWhatRunsThroughThePipeManagerWhileItsViewIsShown() {
        idle(Duration.ofSeconds(10))
        // single() throws unless exactly one pipe matches "customize".
        val customize = home.manager.search("customize").single()
        customize.startExecution()
        // The full output is "> name", a newline, the customize message and a final newline.
        val shown = "> ${customize.displayName}\n${home.home.getString(R.string.p_customize_msg)}\n"
        idle(Duration.ofMillis(100))
        // The typed view is the only one whose text contains ">".
        val display = ArrayList<View>().also { home.home.window.decorView.findViewsWithText(it, ">", View.FIND_VIEWS_WITH_TEXT) }.single() as TextView
        fun typed() = display.text.toString()
        val typed = typed()
        // After 100 ms the text is a proper, non-empty start of the full output, so typing is
        // still in progress.
        assertTrue(typed.isNotEmpty() && typed.length < shown.length && shown.startsWith(typed))

        idle(Duration.ofSeconds(30))
        assertEquals(shown, typed())

        (display.parent.parent as ViewGroup).removeView(display.parent as View)
        // With the display's parent removed from its own parent, the second run leaves the
        // detached view holding the first text exactly, not a doubled one.
        customize.startExecution()
        idle(Duration.ofSeconds(30))
        assertEquals(shown, typed())
    }
}
