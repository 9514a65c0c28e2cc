package com.ss.aris.open.view

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.aris.open.pipes.pri.PRI
import java.util.Calendar

/**
 * A view the launcher hosts in one of its panels. onCreate hands it the context and console, then
 * the launcher asks for its view through the one-argument getView, which falls through to the
 * form the widget builds it in. Once started, the device status is read every second on the main
 * thread and each hook is called when its value changes (the time on every tick); onPause stops
 * the reading, onResume restarts it, and onDestroy ends it for good.
 */
abstract class BaseArisView {

    companion object {
        const val OFFLINE = 0
        const val ONLINE = 1
    }

    lateinit var context: Context
    lateinit var console: Console

    var hasDestroyed = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var started = false
    private var running = false
    /**
     * The -1 and null starting values match no real reading, so the first tick calls every hook
     * once: day of year is 1-366, the percents are 0-100 and the WiFi state is OFFLINE or ONLINE.
     */
    private var battery = -1
    private var charging: Boolean? = null
    private var memory = -1
    private var wifi = -1
    private var day = -1

    private val tick = object : Runnable {
        override fun run() {
            readStatus()
            // Each reading posts the next one; stop removes the pending post, which ends the loop.
            handler.postDelayed(this, 1000)
        }
    }

    open fun onCreate(context: Context, console: Console) {
        this.context = context
        this.console = console
    }

    /**
     * Each form falls to the next, ending in the String form, which throws unless a subclass
     * builds a view in one of them.
     */
    open fun getView(parent: ViewGroup?): View = getView(parent, null as PRI?)

    open fun getView(parent: ViewGroup?, pri: PRI?): View = getView(parent, null as String?)

    open fun getView(parent: ViewGroup?, tag: String?): View =
        throw UnsupportedOperationException("${javaClass.simpleName} builds no view")

    /** Width and height of the widget's view in pixels; the base holds no view and gives zeros. */
    open fun getSize(): IntArray = intArrayOf(0, 0)

    /** Starts reading the device status; the first reading comes on the next main-loop turn. */
    open fun start() {
        started = true
        run()
    }

    /** Reading restarts only in a view that was started before. */
    open fun onResume() {
        if (started) run()
    }

    open fun onPause() {
        stop()
    }

    open fun onDestroy() {
        // hasDestroyed is set after stopping, and run checks it, so a later onResume or start
        // never restarts the reading.
        stop()
        hasDestroyed = true
    }

    private fun run() {
        // The running flag keeps a repeated start or resume from posting a second loop that would
        // read twice a second.
        if (running || hasDestroyed) return
        running = true
        handler.post(tick)
    }

    private fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    open fun onBatteryPercentChanged(percent: Int) {}
    open fun onBatteryStatusChanged(status: String?) {}
    open fun onWiFiStatusChanged(status: Int) {}
    open fun onWiFiSignalChanged(level: Int) {}
    open fun onBluetoothStatusChanged(status: Int) {}
    open fun onBluetoothSignalChanged(level: Int) {}
    open fun refreshMemory(percent: Int) {}
    open fun refreshTime() {}
    open fun refreshDate() {}

    /** Used share of the data partition, 0-100. */
    protected fun storagePercent(): Int {
        val stat = StatFs(Environment.getDataDirectory().path)
        // A partition that reports no blocks counts as 0 rather than dividing by zero. Example:
        // 1000 blocks with 250 available gives 75.
        return if (stat.blockCountLong == 0L) 0
        else ((stat.blockCountLong - stat.availableBlocksLong) * 100 / stat.blockCountLong).toInt()
    }

    /** Used share of the device memory, 0-100. */
    protected fun memoryPercent(): Int {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // No total memory counts as 0. The product is taken in Long before the division, so large
        // byte counts do not overflow.
        return if (info.totalMem == 0L) 0 else ((info.totalMem - info.availMem) * 100 / info.totalMem).toInt()
    }

    private fun readStatus() {
        refreshTime()
        // The day of the year changes at midnight, so refreshDate runs on the first tick and then
        // once a day.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        if (today != day) {
            day = today
            refreshDate()
        }
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        if (level != battery) {
            battery = level
            onBatteryPercentChanged(level)
        }
        if (batteryManager.isCharging != charging) {
            charging = batteryManager.isCharging
            onBatteryStatusChanged(if (batteryManager.isCharging) "CHARGING" else "DISCHARGING")
        }
        val used = memoryPercent()
        if (used != memory) {
            memory = used
            refreshMemory(used)
        }
        @Suppress("DEPRECATION")
        val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        @Suppress("DEPRECATION")
        val state = if (network?.isConnected == true && network.type == ConnectivityManager.TYPE_WIFI) ONLINE else OFFLINE
        if (state != wifi) {
            wifi = state
            onWiFiStatusChanged(state)
        }
    }
}
