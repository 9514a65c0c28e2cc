package com.ss.berris.tutorial

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.ss.berris.configs.ConfigsActivity
import com.ss.berris.impl.AppSettings
import com.ss.terminal.StartedHome
import com.ss.terminal.idle
import indi.shinado.piping.config.InternalConfigs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TutorialsTest {

    private val started = StartedHome().also { idle(Duration.ofSeconds(10)) }
    private val home = started.home
    private val configs = InternalConfigs(home)
    private val results = mutableListOf<String>()

    @After
    fun close() = started.close()

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun click(id: Int) {
        dialog().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Taps an item of a list as the user does. */
    private fun tap(list: RecyclerView, position: Int) {
        ShadowLooper.idleMainLooper()
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    private fun pick(position: Int) = tap(dialog().findViewById(R.id.tutorial_rv), position)

    private fun consoleShows(id: Int) = home.findViewById<ViewGroup>(R.id.console_container).findViewById<View>(id) != null

    @Test
    fun aFreeChoiceAppliesToTheLauncherAndCallsBackWhileALockedOneAsksToUnlockAndDoesNotApply() {
        ConsoleTutorial(home).show(false) { applied, _, _ -> results += "console $applied" }
        pick(3)
        assertTrue(consoleShows(R.id.boundaryView))
        click(R.id.btn_earn_points)
        assertEquals(home.getString(R.string.failed), dialog().findViewById<TextView>(R.id.button_ctv).text.toString())
        assertEquals(0, configs.consoleStyle)
        assertTrue(dialog().isShowing)
        assertEquals(emptyList<String>(), results)

        AppSettings(home).unlock("console")
        ConsoleTutorial(home).show(false) { applied, _, _ -> results += "console $applied" }
        pick(3)
        click(R.id.btn_earn_points)
        assertEquals(3, configs.consoleStyle)
        assertTrue(consoleShows(R.id.boundaryView))
        assertFalse(dialog().isShowing)

        IdeTutorial(home).show(false) { applied, _, _ -> results += "ide $applied" }
        pick(0)
        click(R.id.btn_earn_points)
        assertTrue(configs.initText.startsWith("GNU/LINUX"))

        AppSettings(home).setPremium(true)
        KeyboardTutorial(home, true).show(false) { applied, _, _ -> results += "keyboard $applied" }
        pick(3)
        click(R.id.btn_earn_points)
        assertEquals(3, configs.getKeyboardStyle(-1))
        assertEquals(listOf("console true", "ide true", "keyboard true"), results)
    }

    @Test
    fun skipEndsATutorialAndReportsItAndTheChainRunsToItsEnd() {
        fun skip() = click(R.id.btn_skip)
        WidgetTutorial(home).show(false) { applied, _, _ ->
            results += "widget $applied"
            ConsoleTutorial(home).show(false) { applied2, _, _ ->
                results += "console $applied2"
                IdeTutorial(home).show(true) { applied3, _, _ ->
                    results += "ide $applied3"
                    TextSizeTutorial(home).show(true) { applied4, _, _ ->
                        results += "text $applied4"
                        ResultTutorial(home).show(true) { applied5, _, _ ->
                            results += "result $applied5"
                            ColorTutorial(home).display(true) { applied6 -> results += "color $applied6" }
                        }
                    }
                }
            }
        }
        repeat(6) {
            val shown = dialog()
            skip()
            assertFalse(shown.isShowing)
        }
        assertEquals(listOf("widget false", "console false", "ide false", "text false", "result false", "color false"), results)
    }

    @Test
    fun theConfigPopupTogglesTheWindowsPicksThemAndTheirGapAndOpensTheSettings() {
        val popup = ConfigPopupDialog(home, started.launcher).apply { show() }
        val rows = popup.findViewById<RecyclerView>(R.id.config_popup_window_rv)
        fun row(position: Int) {
            rows.scrollToPosition(position)
            ShadowLooper.idleMainLooper()
            rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
        }
        val execute = configs.isWindowExecuteEnabled
        val typing = configs.isWindowTypeEnabled
        row(1)
        row(2)
        assertEquals(!execute, configs.isWindowExecuteEnabled)
        assertEquals(!typing, configs.isWindowTypeEnabled)

        row(4)
        ((dialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView).getChildAt(0) as ViewGroup).getChildAt(6).performClick()
        assertEquals(7, configs.windowTypeGap)

        row(3)
        idle(Duration.ofMillis(200))
        val windows = dialog().findViewById<RecyclerView>(R.id.select_popup_window_rv)
        assertEquals(15, windows.adapter!!.itemCount)
        tap(windows, 1)
        assertEquals("drawable://window_img_2;", configs.windowTypeList)

        popup.findViewById<View>(R.id.btn_more).performClick()
        assertEquals(ConfigsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
