/*
 * Shows console widgets from WidgetFactory in a started home's overlays and checks them against
 * shadowed device readings: battery capacity, memory, storage blocks, network state and traffic
 * totals. Each widget goes through onCreate, getView, attachment, setTextColor and enter, followed
 * by a one-second idle. One test checks that pausing stops updates and resuming restarts them. It
 * also checks that destroying keeps updates stopped even if the widget is resumed.
 */
package com.ss.arison.widget

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.TrafficStats
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.R
import com.ss.arison.widget2.IpAddressProvider
import com.ss.arison.widget2.WidgetFactory
import com.ss.terminal.StartedHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowTrafficStats
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConsoleWidgetsTest {

    private val home = StartedHome()
    private val console = home.launcher
    private val context = home.home

    @After
    fun close() = home.close()

    /**
     * Sets the capacity that a widget reads as its battery percentage.
     */
    private fun battery(percent: Int) = shadowOf(context.getSystemService(BatteryManager::class.java))
        .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent)

    private fun seconds(n: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n))

    /** Creates the widget and shows it as the console launcher does. */
    private fun show(id: Int) = show(WidgetFactory.createWidget(id))

    private fun show(widget: ArisWidget): View {
        widget.onCreate(context, console)
        val view = widget.getView(home.overlays)
        home.overlays.addView(view)
        widget.setTextColor(0xFF00FF00.toInt())
        widget.enter({}, true)
        seconds(1)
        return view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun statusRingShowsTheBatteryAndTheStorageInUse() {
        battery(42)
        // 100 blocks with 25 available gives 75% in use; with the 30 free blocks it would be 70%,
        // so the storage reading follows available blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 25)
        shadowOf(context.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 1000; availMem = 900 })

        val view = show(7)
        assertEquals("42%", view.text(R.id.batteryTv))
        assertEquals("75%", view.text(R.id.storageTv))
    }

    @Test
    fun pausedWidgetStopsReadingAndResumesAndADestroyedOneStaysStopped() {
        battery(42)
        val widget = WidgetFactory.createWidget(7)
        val view = show(widget)

        // While the widget is paused, the new level set next must not show, even after five
        // seconds.
        widget.onPause()
        battery(50)
        seconds(5)
        assertEquals("42%", view.text(R.id.batteryTv))

        widget.onResume()
        // A second resume in a row must not break reading; one second later the new 50% shows.
        widget.onResume()
        seconds(1)
        assertEquals("50%", view.text(R.id.batteryTv))

        // After destroy, resume must not restart reading, so 60% never shows.
        widget.onDestroy()
        battery(60)
        widget.onResume()
        seconds(5)
        assertEquals("50%", view.text(R.id.batteryTv))
    }

    @Test
    fun everyOtherConsoleWidgetShowsTheDevice() {
        battery(42)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 25)
        shadowOf(context.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 1000; availMem = 400 })
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ShadowTrafficStats.setTotalRxBytes(5000)
        ShadowTrafficStats.setTotalTxBytes(1000)

        // Widget 2 lists battery, memory ((1000 - 400) / 1000 = 60%), storage and network, padded
        // into columns.
        assertEquals("BATTERY  42%\nMEMORY   60%\nSTORAGE  75%\nWIFI     ONLINE", show(2).text(R.id.textTv))
        val traffic = show(5)
        // The speed widget takes its first sample while received is 5000 and sent is 1000.
        val speed = show(4)
        assertTrue(traffic.text(R.id.textTv).startsWith("RECEIVED  ${Formatter.formatShortFileSize(context, 5000)}\n" +
                "SENT      ${Formatter.formatShortFileSize(context, 1000)}"))
        // One second later, received is 7000: 7000 - 5000 = 2000 per second down, and sent is
        // unchanged, so 0 up.
        ShadowTrafficStats.setTotalRxBytes(7000)
        seconds(1)
        assertEquals("DOWN  ${Formatter.formatShortFileSize(context, 2000)}/s\nUP    ${Formatter.formatShortFileSize(context, 0)}/s",
            speed.text(R.id.textTv))

        for (id in listOf(3, 8, 9, 10)) {
            val map = show(id)
            // Each map widget shows an HH:mm:ss clock, two spaces, then the address.
            assertTrue(map.text(R.id.mapTv).matches(Regex("\\d\\d:\\d\\d:\\d\\d  " + Regex.escape(IpAddressProvider.getIpAddress(true)))))
        }
        // These ids build DisplayWidget instances.
        assertTrue(listOf(0, 1, 6, 11).all { WidgetFactory.createWidget(it) is DisplayWidget })
    }
}
