package com.ss.arison.plugins.imp

import android.content.Context
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin

/**
 * The status base under the names the dashboard plugins use: activate, deactivate and release
 * follow start, stop and destroy; the readings arrive as setBatteryPercent, onTimeTick (each
 * minute; setTime also on load) and updateRamUsage.
 */
abstract class SystemStatusPlugin(context: Context, console: Console, parent: ViewGroup?) :
    AbsStatusPlugin(context, console, parent) {

    open fun activate() {}
    open fun deactivate() {}
    open fun release() {}
    open fun isCustomizable() = false
    open fun setPresenterVisible(visible: Boolean) {}
    /**
     * Visibility follows start and stop: true after activate, false after deactivate.
     */
    open fun onVisibilityChanged(visible: Boolean) = setPresenterVisible(visible)
    open fun setBatteryPercent(percent: Int) {}
    open fun setTime(time: String) {}
    /**
     * By default this forwards to setTime, so a subclass that overrides only setTime gets both the
     * first reading and every tick.
     */
    open fun onTimeTick(time: String) = setTime(time)
    open fun updateRamUsage(percent: Int, update: Boolean) {}

    override fun updateBattery(percentage: Int) = setBatteryPercent(percentage)
    override fun updateTime(time: String) = onTimeTick(time)
    override fun updateMemory(percentage: Int, notify: Boolean) = updateRamUsage(percentage, notify)

    override fun loadData() {
        super.loadData()
        // Without this the clock stays empty until the next minute's tick.
        setTime(time())
    }

    override fun start() {
        super.start()
        // The base start runs before activate and the base stop before deactivate, so a subclass's
        // hook always comes after the base class's.
        activate()
        onVisibilityChanged(true)
    }

    override fun stop() {
        super.stop()
        deactivate()
        onVisibilityChanged(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }
}
