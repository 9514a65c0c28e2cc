/*
 * Inflates the HUD layout and binds two ring and text pairs, one for battery and one for memory.
 * Each pair is filled from the matching status reading, shown as the number followed by %. The
 * theme colour goes to both texts and to the foreground end colour of both rings; the rings' other
 * colours are left as the layout sets them.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.timqi.sectorprogressview.ColorfulRingProgressView

/**
 * The HUD: battery and memory rings on either side of the globe.
 */
class HudPlugin(context: Context, console: Console, parent: ViewGroup?) : AbsStatusPlugin(context, console, parent) {

    private lateinit var batteryRing: ColorfulRingProgressView
    private lateinit var memoryRing: ColorfulRingProgressView
    private lateinit var batteryTv: TextView
    private lateinit var memoryTv: TextView

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_hud, parent, false)
        batteryRing = view.findViewById(R.id.progress_battery)
        memoryRing = view.findViewById(R.id.progress_memory)
        batteryTv = view.findViewById(R.id.tv_battery)
        memoryTv = view.findViewById(R.id.tv_memory)
        // The layout keeps these hidden for the widget's staged entry.
        for (id in intArrayOf(R.id.globeBackground, R.id.group_battery, R.id.group_memory)) view.findViewById<View>(id).alpha = 1f
        return view
    }

    override fun updateBattery(percentage: Int) {
        batteryTv.text = "$percentage%"
        batteryRing.setPercent(percentage)
    }

    /**
     * The notify flag is not used here; every reading updates the ring and the text the same way.
     */
    override fun updateMemory(percentage: Int, notify: Boolean) {
        memoryTv.text = "$percentage%"
        memoryRing.setPercent(percentage)
    }

    override fun applyThemeColor(color: Int) {
        batteryTv.setTextColor(color)
        memoryTv.setTextColor(color)
        batteryRing.fgColorEnd = color
        memoryRing.fgColorEnd = color
    }
}
