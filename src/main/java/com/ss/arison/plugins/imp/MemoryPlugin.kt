/*
 * Inflates the memory layout: a percent text filled from the memory readings, and a
 * LineChartController built on the layout's chart view. The chart is loaded on start and stopped
 * on stop, each after the base. The theme colour goes to the text and the chart, and the plugin
 * reports its name as "memory".
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.chart.LineChartController
import com.ss.arison.plugins.AbsStatusPlugin

/**
 * Memory use now, as a percent, and over the last seconds, as a chart.
 */
class MemoryPlugin(context: Context, console: Console, parent: ViewGroup?) : AbsStatusPlugin(context, console, parent) {

    private lateinit var memoryTv: TextView
    private lateinit var chart: LineChartController

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_memory, parent, false)
        memoryTv = view.findViewById(R.id.memoryTv)
        chart = LineChartController(context, view.findViewById(R.id.lineChartView))
        return view
    }

    /**
     * The chart is not fed here; only the text follows these readings, and the notify flag is
     * ignored.
     */
    override fun updateMemory(percentage: Int, notify: Boolean) {
        memoryTv.text = "$percentage%"
    }

    override fun start() {
        super.start()
        chart.load()
    }

    override fun stop() {
        super.stop()
        chart.stop()
    }

    override fun applyThemeColor(color: Int) {
        memoryTv.setTextColor(color)
        chart.color = color
    }

    override fun getPluginName() = "memory"
}
