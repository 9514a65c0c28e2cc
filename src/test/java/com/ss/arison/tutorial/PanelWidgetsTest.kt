/*
 * Builds each panel widget from WidgetFactory on a TestConsole and checks that it shows device
 * readings faked by Robolectric shadows: 42% battery, 60% memory in use and a connected Wi-Fi
 * network. The show helper takes one widget through onCreate, getView, attachment, colour and
 * typeface, and enter, then idles half a second. A second test walks the file-system widget, which
 * shows a permission prompt until read access is granted and then lists external storage. In that
 * test, folders open by touch, a text file goes to the console's file window, and a PDF goes to a
 * view intent through the app's file provider.
 */
package com.ss.arison.tutorial

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.arison.R
import com.ss.arison.widget2.BasePluginWidget
import com.ss.arison.widget2.ConsoleTextWidget
import com.ss.arison.widget2.FileSystemWidget
import com.ss.arison.widget2.IpAddressProvider
import indi.shinado.piping.pipes.TestConsole
import lecho.lib.hellocharts.view.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PanelWidgetsTest {

    private val console = TestConsole()
    private val context = console.activity

    private fun seconds(n: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n))

    /** Creates the widget and shows it as the filesystem launcher does. */
    private fun show(id: Int): Pair<BasePluginWidget, View> {
        // createWidget gives null for an id it does not know, as the -1 case expects, so !! throws
        // here for such ids.
        val widget = WidgetFactory.createWidget(id)!!
        widget.onCreate(context, console)
        val view = widget.getView(console.container)
        console.container.addView(view)
        widget.setTextColor(0xFF00FF00.toInt())
        widget.typeface = Typeface.MONOSPACE
        // enter gets an empty callback; the half-second idle after it lets what it posts run
        // before the view is read.
        widget.enter({}, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return widget to view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun everyPanelWidgetShowsTheDevice() {
        shadowOf(context.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42)
        // 1000 total with 400 available gives 60% used, the "60" expected below.
        shadowOf(context.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 1000; availMem = 400 })
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

        val (hud, hudView) = show(1)
        // Widget 1 shows bare numbers with no percent sign; it is destroyed before the next widget
        // is shown.
        assertEquals(listOf("42", "60"), listOf(hudView.text(R.id.tv_battery), hudView.text(R.id.tv_memory)))
        hud.onDestroy()
        val chart = show(2).second.findViewById<LineChartView>(R.id.lineChartView)
        // The last point of the first line in widget 2's chart holds the memory use, 60.
        assertEquals(60f, chart.lineChartData.lines[0].values.last().y)
        for (id in listOf(3, 4)) {
            val view = show(id).second
            // the clock shows the current second, or the one before it where a second turned since
            val now = System.currentTimeMillis()
            assertTrue(view.text(R.id.timeTv) in listOf(now, now - 1000).map { SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date(it)) })
            // The connected Wi-Fi network set above reads as ONLINE, next to the address
            // IpAddressProvider gives.
            assertEquals(listOf("ONLINE", IpAddressProvider.getIpAddress(true)), listOf(view.text(R.id.stateValTv), view.text(R.id.ipValTv)))
        }
        assertTrue(show(5).first is ConsoleTextWidget)
        // Widget 6 shows the same battery value with a percent sign.
        assertEquals("42%", show(6).second.text(R.id.batteryTv))
        assertNull(WidgetFactory.createWidget(-1))
    }

    @Test
    fun fileSystemAsksForStorageThenWalksFoldersAndHandsFilesOn() {
        val (widget, view) = show(0)
        val files = widget as FileSystemWidget
        // Without storage permission, the prompt over the list is visible.
        files.checkPermissions(false)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tap_4_permission).visibility)

        val root = Environment.getExternalStorageDirectory()
        // The files go under the shadowed external storage root before access is granted.
        File(root, "Docs").mkdirs()
        File(root, "Docs/note.txt").writeText("hello")
        File(root, "Docs/book.pdf").writeText("%PDF")
        shadowOf(context.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // After the grant, a second check hides the prompt.
        files.checkPermissions(false)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tap_4_permission).visibility)

        val list = view.findViewById<RecyclerView>(R.id.filesystem_recyclerView)
        // Idles a second so the list fills before its row texts are read.
        fun labels(): List<String> { seconds(1); return console.texts(list) }
        // Finds the row whose only text is the label; first throws if no row matches.
        fun item(label: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { console.texts(it) == listOf(label) }
        // Sends a down and an up at the row's centre, 10 ms apart, through the list's own touch
        // dispatch, so the tap goes through the list's touch handling.
        fun tap(label: String) {
            val item = item(label)
            val x = item.left + item.width / 2f
            val y = item.top + item.height / 2f
            val now = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
        }
        assertEquals(listOf("Docs"), labels())
        tap("Docs")
        // Inside a folder, a /.. row leads back up; the order of rows is ignored.
        assertEquals(setOf("/..", "note.txt", "book.pdf"), labels().toSet())
        val back = item("/..").findViewById<ImageView>(R.id.file_icon).drawable
        assertEquals(R.drawable.ic_website_back_white, shadowOf(back).createdFromResId)
        tap("note.txt")
        // A text file's content goes to the console's file window.
        assertEquals("hello", console.fileWindow)
        tap("book.pdf")
        // A PDF goes out as a view intent whose URI carries the app's file provider authority.
        val view2 = shadowOf(context.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view2.action)
        assertEquals("aris.hacker.launcher.m1.provider", view2.data!!.authority)
        // The /.. row returns to the root, where only Docs is listed.
        tap("/..")
        assertEquals(listOf("Docs"), labels())
    }
}
