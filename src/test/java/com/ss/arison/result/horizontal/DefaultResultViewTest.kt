/*
 * Starts the home with Camera and Calculator installed and types "ca" into its input. It expects
 * both apps to be listed with Calculator first, and a tap on the second row to start the component
 * that install returned for Camera.
 */
package com.ss.arison.result.horizontal

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.ss.terminal.StartedHome
import com.ss.terminal.idle
import com.ss.terminal.install
import com.ss.terminal.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class DefaultResultViewTest {

    private val camera = install("com.example.camera", "Camera").also { install("com.example.calc", "Calculator") }
    private val home = StartedHome()

    @After
    fun close() = home.close()

    @Test
    fun showsResultsAndHandsATappedOneToTheConsoleHelper() {
        // Lets the home finish starting before typing; each character is then appended with a 100
        // ms idle after it.
        idle(Duration.ofSeconds(10))
        "ca".forEach { home.home.findViewById<EditText>(R.id.input_display).append(it.toString()); idle(Duration.ofMillis(100)) }
        val list = home.home.findViewById<RecyclerView>(R.id.selections)

        assertEquals(listOf("Calculator", "Camera"), texts(list))
        list.getChildAt(1).performClick()
        idle(Duration.ofSeconds(2))
        assertEquals(camera, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component)
    }
}
