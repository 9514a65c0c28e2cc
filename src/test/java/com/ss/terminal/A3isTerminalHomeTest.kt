/*
 * Starts Home from the app's launch intent and checks the A3isTerminalHome it loads. The checks
 * cover the panels, console and plugin slots, the overlays in the window holder, typed search
 * results, the dock and its long-press menu, notification results and windows opened on a timer.
 * Settings are written through InternalConfigs and PluginSettings before start, so Home reads them
 * while starting. Most steps type or click, then idle the main looper so posted and delayed work
 * runs before the assertions.
 */
package com.ss.terminal

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.a3is.TypingWindowChangeEvent
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.home.BaseHome
import com.ss.berris.home.Home
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.feed.NotificationEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A fixed screen size gives the holder and overlay sizes that the centring checks compare.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class A3isTerminalHomeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val configs = InternalConfigs(app)
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Each Home built here is kept, so closeHomes can take every one through pause, stop and
     * destroy after the test.
     */
    private val started = ArrayList<ActivityController<Home>>()

    private fun start(): Home =
        Robolectric.buildActivity(Home::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).also { started += it }.setup().get()

    @After
    fun closeHomes() = started.forEach { it.pause().stop().destroy() }

    private fun idle(seconds: Long) = looper.idleFor(Duration.ofSeconds(seconds))

    /**
     * Counts the views in the holder that overlay windows are added to, which is how the tests
     * count open windows.
     */
    private fun overlays(home: BaseHome) = home.findViewById<ViewGroup>(R.id.new_window_place_holder).childCount

    @Test
    fun startsWithItsPanelsAndRunsTheStartUpWidgetsThroughPipe58() {
        configs.setStartUpItems("3;7;")
        // Console style 1 gives a CardView console holding a storage progress view. Filling slots
        // 1 and 2 gives the plugins panel its two children.
        configs.setConsoleStyle(1)
        configs.setConsoleWidgetId(7)
        PluginSettings(app).putSlot(1, 6)
        PluginSettings(app).putSlot(2, 7)
        val home = start()
        val divider = home.findViewById<TextView>(R.id.result_div_tv1)
        assertTrue(home.mRemoteActivity is A3isTerminalHome)
        idle(10)

        assertEquals(1f, divider.alpha)
        assertEquals(1f, home.findViewById<View>(R.id.result_div_tv2).alpha)
        val console = home.findViewById<ViewGroup>(R.id.console_container).getChildAt(0)
        assertTrue(console is CardView)
        assertNotNull(console.findViewById(R.id.storageProgressView))
        val plugins = home.findViewById<ViewGroup>(R.id.plugins)
        assertEquals(2, plugins.childCount)
        assertTrue(texts(plugins.getChildAt(0)).contains("MEMORY"))
        assertTrue(texts(plugins.getChildAt(1)).contains("system encryption"))
        val filesystem = home.findViewById<View>(R.id.filesystem_placeholder)
        assertEquals(View.VISIBLE, filesystem.visibility)
        assertNotNull(filesystem.findViewById(R.id.filesystem_recyclerView))
        // the console slot's plugin and the two start-up widgets, each centred in the holder
        assertEquals(3, overlays(home))
        val holder = home.findViewById<ViewGroup>(R.id.new_window_place_holder)
        (0 until holder.childCount).map { holder.getChildAt(it) }.forEach {
            // Each overlay is centred, so its left edge is half the spare width. For example, a
            // 300-wide view in a 360-wide holder sits at 30.
            assertEquals((holder.width - it.width) / 2, it.left)
            assertEquals((holder.height - it.height) / 2, it.top)
        }
    }

    /**
     * Types one character at a time and idles after each, so the search runs for each prefix as it
     * would for a user.
     */
    private fun type(home: BaseHome, text: String) {
        val input = home.findViewById<EditText>(R.id.input_display)
        input.setText("")
        text.forEach { input.append(it.toString()); looper.idle() }
    }

    /**
     * Reads display names straight from the adapter's data, so it reflects the list even when no
     * rows are bound.
     */
    private fun results(home: BaseHome) =
        (home.findViewById<RecyclerView>(R.id.selections).adapter as BaseQuickAdapter<*, *>).data.map { (it as Pipe).displayName }

    @Test
    fun listsTheAppsMatchingWhatIsTypedAndRunsOne() {
        val calendar = install("com.example.calendar", "Calendar")
        install("com.example.camera", "Camera")
        val home = start()
        idle(10)

        type(home, "cal")
        // Only Calendar matches cal. Camera shares just the leading ca.
        assertEquals(listOf("Calendar"), results(home))
        // IME_ACTION_GO on the input starts the first result, the component that install returned
        // for Calendar.
        home.findViewById<EditText>(R.id.input_display).onEditorAction(EditorInfo.IME_ACTION_GO)
        idle(2)
        assertEquals(calendar, shadowOf(app).nextStartedActivity.component)

        type(home, "xyz")
        // Text that matches no app empties the list.
        assertEquals(emptyList<String>(), results(home))
    }

    private fun firstResult(home: BaseHome): View {
        // A short idle lets the list bind its first row. Without a bound row
        // findViewHolderForAdapterPosition returns null, and !! throws.
        looper.idleFor(Duration.ofMillis(100))
        return home.findViewById<RecyclerView>(R.id.selections).findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** The long-press menu of the first result: its titles, and a click on one. */
    private fun menuOfFirstResult(home: BaseHome): ListView {
        firstResult(home).performLongClick()
        // The menu is shown in a popup window, so its ListView is found by searching the popup's
        // content view.
        return listIn(shadowOf(app).latestPopupWindow.contentView)!!
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    private fun listIn(view: View): ListView? =
        view as? ListView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    private fun titles(menu: ListView) = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as MenuItem).title.toString() }

    private fun click(menu: ListView, title: String) = menu.performItemClick(null, titles(menu).indexOf(title), 0)

    @Test
    fun theDockTakesAppsDroppedOnItAndItsMenuAddsRemovesAndOpensTheAppScreens() {
        install("com.example.camera", "Camera")
        install("com.example.calendar", "Calendar")
        val home = start()
        idle(10)

        // Long-pressing the Camera cell in the opened drawer, then moving and lifting the touch at
        // a point over the dock, drops the app there. The point is the dock's centre in window
        // coordinates, moved 24 down.
        home.findViewById<View>(R.id.btn_app_drawer).performClick()
        val cell = home.findViewById<View>(android.R.id.content).touchables.first { (it as? TextView)?.text == "Camera" }
        cell.performLongClick()
        val dock = home.findViewById<View>(R.id.selections)
        val at = IntArray(2).also { dock.getLocationInWindow(it) }
        val x = at[0] + dock.width / 2f
        val y = at[1] + dock.height / 2f + 24
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0))
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(listOf("Camera"), results(home))

        // The dock entry's menu removes it, and with no text typed the results show only the dock,
        // now empty.
        click(menuOfFirstResult(home), "Remove from dock")
        assertEquals(emptyList<String>(), results(home))

        type(home, "cal")
        val menu = menuOfFirstResult(home)
        // A searched app that is not on the dock offers these three items, in this order.
        assertEquals(listOf("Add to dock", "Uninstall", "App info"), titles(menu))
        click(menu, "Add to dock")
        // Clearing the input shows the dock again, now holding Calendar.
        type(home, "")
        assertEquals(listOf("Calendar"), results(home))
        click(menuOfFirstResult(home), "App info")
        val info = shadowOf(app).nextStartedActivity
        // App info and Uninstall each start a system intent whose data is package: followed by the
        // app's package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:com.example.calendar", info.action to info.dataString)
        click(menuOfFirstResult(home), "Uninstall")
        val uninstall = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE to "package:com.example.calendar", uninstall.action to uninstall.dataString)
    }

    @Test
    fun aNotificationShowsAsAFeedResultThatOpensItsTarget() {
        install("com.example.chat", "Chat")
        val home = start()
        idle(10)
        val open = PendingIntent.getActivity(app, 0, Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE)

        // The notification shows in the indicator as title, colon, text, and its app becomes the
        // one result. Clicking that result sends the pending intent's own action.
        EventBus.getDefault().post(NotificationEvent("com.example.chat", "Ann", "lunch?", open))
        assertEquals("Ann: lunch?", home.findViewById<TextView>(R.id.indicator).text.toString())
        assertEquals(listOf("Chat"), results(home))
        firstResult(home).performClick()
        idle(2)
        assertEquals("open.chat", shadowOf(app).nextStartedActivity.action)

        // When the notification text holds a web address, clicking the result starts an activity
        // whose data is that address.
        EventBus.getDefault().post(NotificationEvent("com.example.chat", "Ann", "see https://example.com/menu", open))
        firstResult(home).performClick()
        idle(2)
        assertEquals("https://example.com/menu", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun popupWindowsComeAtTheConfiguredGapAndTheDisplayTypesItsInitText() {
        install("com.example.calendar", "Calendar")
        configs.setConsoleWidgetId(7)
        configs.isAutoInputEnabled = true
        // The init text wraps cal in a red font tag, then has a tab, v$v and a newline. The
        // display shows $v as 1.0, and the tag becomes a span.
        configs.initText = "<font color='#ff0000'>cal</font>\tv\$v\n"
        configs.isWindowTypeEnabled = true
        configs.windowTypeGap = 2
        // The window list holds only the widget 7 entry, and windowTypeGap sets how many ticks
        // pass between windows.
        configs.addWindowTypeList("plugin://show?widgetId=7")
        val home = start()
        idle(10)
        // the console slot's plugin and the display, which has typed its init text
        assertEquals(2, overlays(home))
        // into the display, filled, in its colour; the input stays empty for the user
        val display = textViews(home.findViewById(R.id.new_window_place_holder)).single { it.text.startsWith("cal\tv1.0\n") }
        val text = display.text as Spanned
        val red = text.getSpans(0, 3, ForegroundColorSpan::class.java).single()
        // The red span covers exactly the three characters that were inside the font tag, from 0
        // to 3.
        assertEquals(listOf(Color.RED, 0, 3), listOf(red.foregroundColor, text.getSpanStart(red), text.getSpanEnd(red)))
        assertEquals("", home.findViewById<EditText>(R.id.input_display).text.toString())
        // ticks come every 5 s: a window every second tick
        idle(5)
        // The count goes 2, then 3 after five seconds, still 3 after ten, and 4 after fifteen.
        assertEquals(3, overlays(home))
        idle(5)
        assertEquals(3, overlays(home))
        idle(5)
        assertEquals(4, overlays(home))
        // two entries whose plugin windows fail to open: the ticks go on past them
        listOf("plugin://show?widgetId=", "plugin://show").forEach { EventBus.getDefault().post(TypingWindowChangeEvent("+$it")) }
        idle(30)
        // After thirty seconds the count stands at 3: the failing entries open no window of their
        // own.
        assertEquals(3, overlays(home))
    }
}
