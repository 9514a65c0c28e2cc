package com.ss.arison.plugins

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Base of the status plugins: reads battery, time, memory and storage from the device and hands
 * them to the hooks. Each refresh feeds time and memory; while running, the battery level (the
 * last one at once) and the minute tick are fed as they come. Memory use at [WARNING_PERCENT] or
 * more warns, when [warnsOnHighMemory].
 */
abstract class AbsStatusPlugin(context: Context, console: Console, parent: ViewGroup?) :
    Plugin(context, console, parent) {

    private var themeColor = Color.WHITE
    private var listening = false

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the last level at once. Any other
     * action reaching here is the minute tick.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_BATTERY_CHANGED) updateBattery(batteryPercent(intent))
            else updateTime(time())
        }
    }

    open fun updateBattery(percentage: Int) {}
    open fun updateTime(time: String) {}
    open fun updateMemory(percentage: Int, notify: Boolean) {}
    open fun startWarningBlink() {}
    open fun applyThemeColor(color: Int) {}
    /** Whether high memory use warns. */
    open fun warnsOnHighMemory() = false
    open fun getSysInfoPath() = ""

    override fun getTitle() = getSysInfoPath()

    fun themeColor() = themeColor

    override fun setThemeColor(color: Int) {
        super.setThemeColor(color)
        themeColor = color
        applyThemeColor(color)
    }

    override fun refreshData() {
        super.refreshData()
        updateTime(time())
        refreshProgress()
    }

    /** Memory use goes to its hook; a reading under the warning level clears an earlier warning. */
    open fun refreshProgress() {
        val memory = memoryPercent()
        // Passes true below 80, so exactly 80 counts as high.
        updateMemory(memory, memory < WARNING_PERCENT)
        if (memory >= WARNING_PERCENT && warnsOnHighMemory()) startWarningBlink()
    }

    override fun start() {
        super.start()
        // The flag keeps the receiver registered once; unregisterReceiver throws if the receiver
        // is not registered.
        if (listening) return
        listening = true
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply { addAction(Intent.ACTION_TIME_TICK) })
    }

    override fun stop() {
        super.stop()
        if (!listening) return
        listening = false
        context.unregisterReceiver(receiver)
    }

    /** Percent of RAM in use. */
    fun memoryPercent(): Int {
        val info = ActivityManager.MemoryInfo()
        activityManager().getMemoryInfo(info)
        // Multiplied in Long before dividing, so large byte counts do not overflow. Example: total
        // 4,000,000,000 and free 1,000,000,000 give 75. A zero total gives 0.
        return if (info.totalMem <= 0) 0 else ((info.totalMem - info.availMem) * 100 / info.totalMem).toInt()
    }

    /** Percent of the data partition in use. */
    fun storagePercent(): Int {
        val stat = StatFs(Environment.getDataDirectory().path)
        return if (stat.blockCountLong <= 0) 0 else ((stat.blockCountLong - stat.availableBlocksLong) * 100 / stat.blockCountLong).toInt()
    }

    /** Ends the other apps' background processes, then shows memory use again. */
    fun cleanMemory() {
        val am = activityManager()
        // A null process list kills nothing. This app's own package is skipped.
        am.runningAppProcesses?.forEach { process ->
            process.pkgList?.filter { it != context.packageName }?.forEach { am.killBackgroundProcesses(it) }
        }
        updateMemory(memoryPercent(), true)
    }

    /**
     * 24-hour time, e.g. "09:05".
     */
    fun time(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

    private fun activityManager() = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    private fun batteryPercent(intent: Intent): Int {
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Example: level 45 on scale 50 gives 90. Scale 0 or less gives 0 instead of dividing by
        // zero.
        return if (scale <= 0) 0 else intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale
    }

    companion object {
        const val WARNING_PERCENT = 80
    }
}
