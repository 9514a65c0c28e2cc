/*
 * Inflates the battery layout and fills its ring and percent text from the battery readings the
 * status base delivers. The theme colour goes to the ring and to both texts, label included.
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
import com.ss.views.RingProgressView

/**
 * The battery level as a ring and a percent.
 */
class H2dPlugin(context: Context, console: Console, parent: ViewGroup?) : AbsStatusPlugin(context, console, parent) {

    private lateinit var ring: RingProgressView
    private lateinit var label: TextView
    private lateinit var percent: TextView

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_widget_h2d, parent, false)
        ring = view.findViewById(R.id.batteryView)
        label = view.findViewById(R.id.batteryLabel)
        percent = view.findViewById(R.id.batteryTv)
        return view
    }

    /**
     * Only the percent text and the ring change; the label keeps its layout text. A reading of 42
     * shows "42%" and sets the ring to 42.
     */
    override fun updateBattery(percentage: Int) {
        percent.text = "$percentage%"
        ring.setPercent(percentage)
    }

    override fun applyThemeColor(color: Int) {
        ring.setThemeColor(color)
        label.setTextColor(color)
        percent.setTextColor(color)
    }
}
