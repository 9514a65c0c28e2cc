package com.ss.arison.display

import android.os.Looper
import android.widget.FrameLayout
import aris.hacker.launcher.m1.R
import indi.shinado.piping.pipes.TestConsole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DisplayViewTest {

    @Test
    fun typesInWhatRunsThroughThePipeManagerWhileItsViewIsShown() {
        val console = TestConsole()
        console.manager.start()
        val frame = FrameLayout(console.activity).also { console.container.addView(it) }
        DisplayView().connect(console.activity, console, console.manager, frame)

        val customize = console.manager.search("customize").single()
        customize.startExecution()
        val shown = "> ${customize.displayName}\n${console.activity.getString(R.string.p_customize_msg)}\n"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val typed = console.texts(frame).single()
        assertTrue(typed.isNotEmpty() && typed.length < shown.length && shown.startsWith(typed))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(listOf(shown), console.texts(frame))

        console.container.removeView(frame)
        customize.startExecution()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(listOf(shown), console.texts(frame))
    }
}
