/*
 * Dashboard panel built on SystemStatusPlugin that shows time, battery, storage and RAM as text
 * and ring gauges, with a line chart driven by LineChartController. All views and the controller
 * are bound in createView, so every override that touches them depends on createView having run
 * first. The chart controller follows the plugin lifecycle: it starts on resume, stops on pause
 * and is destroyed on destroy. It is also refreshed with each data refresh and reloaded whenever
 * the panel becomes visible.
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
import com.ss.views.RingProgressView
import lecho.lib.hellocharts.view.LineChartView

class TechStatusPlugin(context: Context, console: Console, host: ViewGroup?) : SystemStatusPlugin(context, console, host) {

    private lateinit var tv_time: TextView
    private lateinit var progress_battery_percent: RingProgressView
    private lateinit var tv_battery_percent: TextView
    private lateinit var tv_battery: TextView
    private lateinit var progress_storage_percent: RingProgressView
    private lateinit var tv_storage_percent: TextView
    private lateinit var tv_storage: TextView
    private lateinit var progress_ram_percent: RingProgressView
    private lateinit var tv_ram_percent: TextView
    private lateinit var tv_ram: TextView
    private lateinit var tv_memory_usage: TextView
    /**
     * Owns the line chart and is created in createView from the layout's chart view.
     */
    private lateinit var presenter: LineChartController

    override fun updateRamUsage(percent: Int, update: Boolean) {
        // The base class handles the value first; this override only mirrors it, so 64 shows as
        // "64%" with the ring set to 64.
        super.updateRamUsage(percent, update)

        tv_ram_percent.text = "$percent%"
        progress_ram_percent.setPercent(percent)
    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_tech, parent, false)

        tv_time = view.findViewById(R.id.tv_time)
        progress_battery_percent = view.findViewById(R.id.progress_battery_percent)
        tv_battery_percent = view.findViewById(R.id.tv_battery_percent)
        tv_battery = view.findViewById(R.id.tv_battery)
        progress_storage_percent = view.findViewById(R.id.progress_storage_percent)
        tv_storage_percent = view.findViewById(R.id.tv_storage_percent)
        tv_storage = view.findViewById(R.id.tv_storage)
        progress_ram_percent = view.findViewById(R.id.progress_ram_percent)
        tv_ram_percent = view.findViewById(R.id.tv_ram_percent)
        tv_ram = view.findViewById(R.id.tv_ram)
        tv_memory_usage = view.findViewById(R.id.tv_memory_usage)
        val lineChartView = view.findViewById<LineChartView>(R.id.lineChartView)

        presenter = LineChartController(context, lineChartView)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.destroy()
    }

    override fun onPause() {
        super.onPause()

        presenter.stop()
    }

    override fun onResume() {
        super.onResume()

        presenter.start()
    }

    override fun refreshData() {
        super.refreshData()

        // Read once so that the label and the ring show the same value: 42 becomes "42%" and a
        // ring at 42.
        val storagePercent = storagePercent()

        tv_storage_percent.text = "$storagePercent%"
        progress_storage_percent.setPercent(storagePercent)

        // Storage is set only here, while RAM and battery arrive through their own update
        // callbacks.
        presenter.refresh()

    }

    /**
     * Recolors every label, every gauge and the chart, which keeps the panel in one accent color.
     */
    override fun setThemeColor(color: Int) {
        super.setThemeColor(color)

        tv_time.setTextColor(color)
        progress_battery_percent.setThemeColor(color)
        tv_battery_percent.setTextColor(color)
        tv_battery.setTextColor(color)
        progress_storage_percent.setThemeColor(color)
        tv_storage_percent.setTextColor(color)
        tv_storage.setTextColor(color)
        progress_ram_percent.setThemeColor(color)
        tv_ram_percent.setTextColor(color)
        tv_ram.setTextColor(color)
        tv_memory_usage.setTextColor(color)

        presenter.color = color
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // Reloading each time the panel is shown redraws the chart, and the no-op callback
            // discards the completion signal.
            presenter.load(NoOpCallback)
        }
    }

    override fun updateBattery(percentLeft: Int) {
        tv_battery_percent.text = "$percentLeft%"
        progress_battery_percent.setPercent(percentLeft)
    }

    override fun updateTime(time: String) {
        tv_time.text = time
    }

    /**
     * Stateless singleton callback whose onDone does nothing, used when the load result is not
     * needed.
     */
    private object NoOpCallback : LineChartController.Callback{
        override fun onDone() {}
    }

}
