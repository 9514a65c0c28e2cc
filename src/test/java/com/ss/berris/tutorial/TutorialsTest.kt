package com.ss.berris.tutorial

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.ss.berris.configs.ConfigsActivity
import com.ss.berris.impl.AppSettings
import com.ss.berris.themes.ThemeStoreActivity
import com.ss.berris.themes.UploadThemeActivity
import com.ss.terminal.StartedHome
import com.ss.terminal.idle
import com.ss.terminal.install
import com.ss.terminal.texts
import com.ss.terminal.textViews
import com.ss.terminal.tutorialStart
import indi.shinado.piping.config.InternalConfigs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TutorialsTest {

    /**
     * The Calculator app is installed before Home starts, and 10 s of looper time let the start
     * finish.
     */
    private val started = install("com.example.calc", "Calculator").let { StartedHome(null) }.also { idle(Duration.ofSeconds(10)) }
    private var restarted: StartedHome? = null
    private val home = started.home
    private val configs = InternalConfigs(home)
    private val results = mutableListOf<String>()

    @After
    fun close() {
        // Both homes are closed, the relaunched one too when the test made one.
        started.close()
        restarted?.close()
    }

    /** The user answers the tutorial's start dialog of the fresh start. */
    private fun answer(id: Int) {
        tutorialStart()!!.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The first run ended (setup or tutorial): the launch config has stored the keyboard. */
    private fun firstRunEnded() = configs.getKeyboardStyle(-1) != -1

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
        // A touch down and up at the item's centre, 10 ms apart, so the click goes through the
        // list's touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    private fun pick(position: Int) = tap(dialog().findViewById(R.id.tutorial_rv), position)

    /**
     * Looks only inside the console container, not the whole window.
     */
    private fun consoleShows(id: Int) = home.findViewById<ViewGroup>(R.id.console_container).findViewById<View>(id) != null

    @Test
    fun aFreeChoiceAppliesToTheLauncherAndCallsBackWhileALockedOneAsksToUnlockAndDoesNotApply() {
        ConsoleTutorial(home).show(false) { applied, _, _ -> results += "console $applied" }
        // Position 3 is a locked console style. It previews on the launcher at once, but with no
        // ad it is neither stored nor called back.
        pick(3)
        assertTrue(consoleShows(R.id.boundaryView))
        click(R.id.btn_earn_points)
        assertEquals(home.getString(R.string.failed), dialog().findViewById<TextView>(R.id.button_ctv).text.toString())
        assertEquals(0, configs.consoleStyle)
        assertTrue(dialog().isShowing)
        assertEquals(emptyList<String>(), results)

        // Once unlocked, the same choice is stored and closes the dialog.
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

        // Premium makes the keyboard choice apply without an ad.
        AppSettings(home).setPremium(true)
        KeyboardTutorial(home, true).show(false) { applied, _, _ -> results += "keyboard $applied" }
        pick(3)
        click(R.id.btn_earn_points)
        assertEquals(3, configs.getKeyboardStyle(-1))
        assertEquals(listOf("console true", "ide true", "keyboard true"), results)
    }

    @Test
    fun skippingTheKeyboardTutorialGivesTheKeyboardItsStoredStyleBack() {
        // Style 5 is stored, 3 is previewed, then skip. The key "q" drawing an oval shows style 5
        // is back.
        configs.setKeyboardStyle(5)
        KeyboardTutorial(home, true).show(false) { _, _, _ -> }
        pick(3)
        click(R.id.btn_skip)
        val key = textViews(home.findViewById(R.id.home_keyboard)).first { it.text == "q" }
        assertEquals(GradientDrawable.OVAL, ((key.background as LayerDrawable).getDrawable(0) as GradientDrawable).shape)
    }

    @Test
    fun aFreshStartOffersTheTutorialAndNoEndsInTheSetup() {
        assertFalse(firstRunEnded())
        // Answering no ends the first run without any tutorial step.
        answer(R.id.btn_no)
        assertNull(tutorialStart())
        assertTrue(firstRunEnded())
    }

    @Test
    fun yesRunsTheChainOnceThroughTheRelaunchToItsEndAndTheSharedThemeRestoresItsSettingsFromTheStore() {
        // Both are unlocked so the chain's choices apply without ads.
        AppSettings(home).unlock("console")
        AppSettings(home).unlock("result")
        answer(R.id.btn_yes)
        click(R.id.btn_skip)
        // a console style applied: Home restarts to show it and goes on with the chain, asking nothing again
        pick(0)
        click(R.id.btn_earn_points)
        assertTrue(home.isFinishing)
        // The relaunch comes from the intent the finishing Home started.
        val relaunched = StartedHome(null, shadowOf(home).nextStartedActivity).also { restarted = it }
        assertNull(tutorialStart())

        // IDE, text size 8, a result style, then the colours closed
        pick(0)
        click(R.id.btn_earn_points)
        // Wheel item 3 is text size 8, the value the store restores at the end.
        dialog().findViewById<ListView>(R.id.wheelPicker).performItemClick(null, 3, 0)
        click(R.id.btn_earn_points)
        idle(Duration.ofSeconds(1))
        pick(1)
        click(R.id.btn_earn_points)
        click(R.id.btn_dismiss)
        // The first run has not ended until the upload prompt is answered.
        assertFalse(firstRunEnded())
        // the upload prompt: yes shares the theme and the tutorial ends
        click(R.id.btn_yes)
        assertTrue(firstRunEnded())

        val upload = shadowOf(relaunched.home).nextStartedActivity
        assertEquals(UploadThemeActivity::class.java.name, upload.component!!.className)
        // An empty user name makes the shared theme take the app's name as its title.
        configs.userName = ""
        Robolectric.buildActivity(UploadThemeActivity::class.java, upload).setup()
        idle(Duration.ofSeconds(1))
        // Text size is changed to 12 so that applying the stored theme visibly brings back 8.
        configs.setTextSize(12)
        val store = Robolectric.buildActivity(ThemeStoreActivity::class.java).setup().get()
        idle(Duration.ofSeconds(1))
        // the name row left empty: titled with the app's name
        assertTrue(texts(store.findViewById(R.id.recyclerView)).contains(home.getString(R.string.app_name)))
        tap(store.findViewById(R.id.recyclerView), 0)
        assertEquals(8, configs.getTextSize(0))
    }

    @Test
    fun skipEndsAStepAndTheChainGoesOnWhileSkipAllEndsTheWholeTutorial() {
        answer(R.id.btn_yes)
        val widget = dialog()
        click(R.id.btn_skip)
        assertFalse(widget.isShowing)
        // The second step. The step after it labels skip as skip all.
        click(R.id.btn_skip)
        val ide = dialog()
        assertEquals(home.getString(R.string.skip_all), ide.findViewById<TextView>(R.id.btn_skip).text.toString())
        assertFalse(firstRunEnded())
        click(R.id.btn_skip)
        assertFalse(ide.isShowing)
        // Skip all opens no further dialog, so the latest one is still the IDE dialog.
        assertSame(ide, dialog())
        assertTrue(firstRunEnded())
    }

    @Test
    fun theIdePreviewAndANewResultStyleReachTheRunningLauncher() {
        val input = home.findViewById<EditText>(R.id.input_display)
        "cal".forEach { input.append(it.toString()); idle(Duration.ofMillis(100)) }
        ResultTutorial(home).show(false) { _, _, _ -> }
        pick(3)
        val list = home.findViewById<RecyclerView>(R.id.selections)
        ShadowLooper.idleMainLooper()
        // Result style 3 lays the results out in 7 columns.
        assertEquals(7, (list.layoutManager as GridLayoutManager).spanCount)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick())
        assertTrue(shadowOf(home.application).latestPopupWindow.isShowing)

        IdeTutorial(home).show(false) { _, _, _ -> }
        pick(0)
        // 30 s let the preview finish typing. The user's input keeps "cal".
        idle(Duration.ofSeconds(30))
        assertTrue(texts(home.window.decorView).any { it.startsWith("GNU/LINUX") && !it.contains("\$") })
        assertEquals("cal", input.text.toString())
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
        // Rows 1 and 2 toggle the execute and the typing windows.
        row(1)
        row(2)
        assertEquals(!execute, configs.isWindowExecuteEnabled)
        assertEquals(!typing, configs.isWindowTypeEnabled)

        row(4)
        ((dialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView).getChildAt(0) as ViewGroup).getChildAt(6).performClick()
        // The seventh choice in the gap dialog, index 6, stores a gap of 7.
        assertEquals(7, configs.windowTypeGap)

        row(3)
        idle(Duration.ofMillis(200))
        val windows = dialog().findViewById<RecyclerView>(R.id.select_popup_window_rv)
        assertEquals(15, windows.adapter!!.itemCount)
        tap(windows, 1)
        // Picking position 1 stores the second image, with a trailing ";".
        assertEquals("drawable://window_img_2;", configs.windowTypeList)

        popup.findViewById<View>(R.id.btn_more).performClick()
        assertEquals(ConfigsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
