/*
 * Inflates the camo layout, keeps its clock text and a LineChartController built on the layout's
 * chart view, and forwards the base's lifecycle and colour hooks to them. start and stop call the
 * base first and then load or stop the chart. createView must run before any other override,
 * because each of them touches the lateinit fields.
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
 * The camo panel: the time over a chart of memory use.
 */
class CamoPlugin(context: Context, console: Console, parent: ViewGroup?) : AbsStatusPlugin(context, console, parent) {

    private lateinit var timeTv: TextView
    private lateinit var chart: LineChartController

    /**
     * The layout is inflated with attach set to false, so the caller adds the returned view to
     * parent itself.
     */
    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_widget_camo, parent, false)
        timeTv = view.findViewById(R.id.timeTv)
        chart = LineChartController(context, view.findViewById(R.id.lineChartView))
        return view
    }

    override fun updateTime(time: String) {
        timeTv.text = time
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
        timeTv.setTextColor(color)
        chart.color = color
    }
}
