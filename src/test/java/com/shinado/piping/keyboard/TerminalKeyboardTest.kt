/*
 * Starts the home screen on a fixed 360 by 760 dp screen and checks the launcher's own keyboard in
 * the home_keyboard area. The tests cover typing and running the first result, settings stored
 * before a start or posted on EventBus, a style picked after a rewarded ad, and switching to the
 * system input method. Every home started goes into started so the @After hook closes it. The idle
 * calls advance time so delayed work runs before each assert.
 */
package com.shinado.piping.keyboard

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.payload.InputMethodEvent
import com.ss.berris.configs.settings.DisplaySymbolsEvent
import com.ss.berris.configs.settings.KeyboardBackgroundEvent
import com.ss.berris.configs.settings.KeyboardButtonColorEvent
import com.ss.berris.configs.settings.KeyboardHeightEvent
import com.ss.berris.configs.settings.KeyboardStyleEvent
import com.ss.berris.configs.settings.KeyboardTextColorEvent
import com.ss.berris.configs.settings.KeyboardVibrateEvent
import com.ss.common.ads.AdManager
import com.ss.terminal.StartedHome
import com.ss.terminal.idle
import com.ss.terminal.install
import com.ss.terminal.texts
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The launcher's own keyboard in Home's keyboard area, as the settings and pickers set it up. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class TerminalKeyboardTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Writes the same stored settings the home reads when it starts.
     */
    private val configs = InternalConfigs(app)
    private val started = ArrayList<StartedHome>()

    /**
     * Records the home for closing, then idles ten seconds so startup work is done before any view
     * lookup.
     */
    private fun start() = StartedHome().also { started += it; idle(Duration.ofSeconds(10)) }

    @After
    fun close() = started.forEach { it.close() }

    /**
     * The keyboard is expected as the first child of home_keyboard, and the cast fails if another
     * view sits there.
     */
    private fun keyboard(home: StartedHome) = home.home.findViewById<ViewGroup>(R.id.home_keyboard).getChildAt(0) as TerminalKeyboardView

    /**
     * Walks the view tree depth first and collects every TextView, so keys inside row layouts are
     * found. It assumes every leaf is a TextView.
     */
    private fun keys(view: View): List<TextView> =
        if (view is TextView) listOf(view) else (0 until (view as ViewGroup).childCount).flatMap { keys(view.getChildAt(it)) }

    /**
     * Takes the first key whose label matches and throws if none does.
     */
    private fun key(home: StartedHome, label: String) = keys(keyboard(home)).first { it.text == label }

    /**
     * Each key's background is expected to be a LayerDrawable whose bottom layer, a
     * GradientDrawable, carries the key's shape and fill colour.
     */
    private fun shape(key: TextView) = (key.background as LayerDrawable).getDrawable(0) as GradientDrawable

    @Test
    fun startingHomeShowsTheKeyboardWhoseKeysTypeAndEnterRunsTheFirstResult() {
        // The returned component is kept to match against the activity that enter starts.
        val calendar = install("com.example.calendar", "Calendar")
        install("com.example.camera", "Camera")
        val home = start()
        assertTrue(keyboard(home).isShown)

        "cal".forEach { key(home, it.toString()).performClick(); idle(Duration.ofMillis(100)) }
        // Each key press is followed by a 100 ms idle so it reaches the input before the next one.
        // The three presses then show "cal".
        assertEquals("cal", home.home.findViewById<EditText>(R.id.input_display).text.toString())
        val results = home.home.findViewById<RecyclerView>(R.id.selections).adapter as BaseQuickAdapter<*, *>
        // "cal" matches only Calendar.
        assertEquals(listOf("Calendar"), results.data.map { (it as Pipe).displayName })
        key(home, "del").performClick()
        idle(Duration.ofMillis(100))
        // Deleting back to "ca" matches both apps, in this order.
        assertEquals(listOf("Calendar", "Camera"), results.data.map { (it as Pipe).displayName })
        key(home, "l").performClick()
        idle(Duration.ofMillis(100))
        // Typing "l" again narrows to Calendar, and enter runs that first result.
        key(home, "enter").performClick()
        idle(Duration.ofSeconds(2))
        assertEquals(calendar, shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun eachSettingReachesTheKeyboardAtOnceAndAtTheNextStart() {
        // the first start sets up the keyboard the app ships; the settings stored after it show at the next start
        StartedHome().apply { idle(Duration.ofSeconds(10)) }.close()
        // With layout 2 the first row is 52 dp high, so at density 2 it would be 104 px.
        configs.keyboardLayout = 2
        configs.setKeyboardStyle(5)
        configs.setKeyboardTextColor(Color.GREEN)
        // With symbols off the keyboard shows a "1", and turning them on below drops the "1" and
        // shows "/".
        configs.setDisplaySymbols(false)
        val home = start()
        val keyboard = keyboard(home)
        assertEquals((52 * app.resources.displayMetrics.density).toInt(), keyboard.getChildAt(0).layoutParams.height)
        assertEquals(GradientDrawable.OVAL, shape(key(home, "q")).shape)
        assertEquals(Color.GREEN, key(home, "q").currentTextColor)
        assertTrue(texts(keyboard).contains("1"))

        // Each event changes the live keyboard at once, with no restart or idling. Height 0 gives
        // a 36 dp first row.
        EventBus.getDefault().post(KeyboardHeightEvent(0))
        EventBus.getDefault().post(KeyboardStyleEvent(3))
        EventBus.getDefault().post(KeyboardButtonColorEvent(Color.RED))
        EventBus.getDefault().post(KeyboardTextColorEvent(Color.WHITE))
        EventBus.getDefault().post(KeyboardBackgroundEvent(Color.BLUE))
        EventBus.getDefault().post(DisplaySymbolsEvent(true))
        assertEquals((36 * app.resources.displayMetrics.density).toInt(), keyboard.getChildAt(0).layoutParams.height)
        // The button colour goes into the fill of the key's shape layer.
        assertEquals(Color.RED, shape(key(home, "q")).color!!.defaultColor)
        assertEquals(Color.WHITE, key(home, "q").currentTextColor)
        // The background colour is set on the keyboard view itself as a ColorDrawable.
        assertEquals(Color.BLUE, (keyboard.background as ColorDrawable).color)
        assertFalse(texts(keyboard).contains("1"))
        assertTrue(texts(keyboard).contains("/"))

        EventBus.getDefault().post(KeyboardVibrateEvent(2))
        key(home, "q").performClick()
        // Checked straight after the click, with no idling in between: vibrate setting 2 makes a
        // key press vibrate for 40 ms.
        assertEquals(40L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun aStylePickedAfterARewardedAdReachesTheKeyboard() {
        val home = start()
        // Opens a dialog whose recyclerView lists the keyboard styles.
        home.home.selectKeyboardStyle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Idling lets the list lay out, so position 0 has a view holder to tap.
        idle(Duration.ofSeconds(1))
        // a finger's tap on the first (blue) keyboard
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, item.left + 10f, item.top + 10f, 0))
        // A down and then, 10 ms later, an up at the same point 10 px inside the item's top-left
        // corner, delivered through the list's own touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, item.left + 10f, item.top + 10f, 0))
        idle(Duration.ofSeconds(1))
        // Queues an ad so the earn-points step can succeed.
        AdManager.fillNext(true)
        repeat(2) {
            // Each pass presses earn points on whichever dialog is on top at that moment.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_earn_points).performClick()
            idle(Duration.ofSeconds(1))
        }
        // the blue keyboard: oval keys, its text colour
        assertEquals(GradientDrawable.OVAL, shape(key(home, "q")).shape)
        assertEquals(-3881788, key(home, "q").currentTextColor)
    }

    @Test
    fun inputMethodOneHidesTheKeyboardForTheSystemOneAndItsStatusBarSetting() {
        val home = start()
        val input = home.home.findViewById<EditText>(R.id.input_display)
        // With the launcher's keyboard in use, focusing the input does not raise the system
        // keyboard.
        assertFalse(input.showSoftInputOnFocus)
        configs.setInputMethod(1)
        // Both the stored setting and the live event switch to input method 1.
        EventBus.getDefault().post(InputMethodEvent(1))
        assertFalse(keyboard(home).isShown)
        assertTrue(input.showSoftInputOnFocus)
        input.performClick()
        idle(Duration.ofSeconds(1))
        // After the switch, tapping the input brings up the system soft keyboard.
        assertTrue(shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        // the "Status bar" setting is off: the status bar hides while the system keyboard types
        assertTrue(home.home.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
    }
}
