/*
 * Fills a system dashboard with the year and date, battery, storage and memory levels, the app
 * version, build details and a line chart. createView must run first, because it binds every
 * lateinit view and creates the LineChartController; until then, calls to the other methods throw.
 * The controller follows the plugin lifecycle: activate starts it, deactivate stops it and release
 * destroys it. loadData writes the values that change rarely and refreshes the chart.
 * setThemeColor gives labels the full theme color and values a faded copy. Battery and time arrive
 * through setBatteryPercent and setTime, which override hooks of SystemStatusPlugin.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.chart.LineChartController
import com.ss.berris.impl.DebugConfig
import com.ss.views.ProgressLineView
import lecho.lib.hellocharts.view.LineChartView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SystemInfoPlugin(context: Context, console: Console, parent: ViewGroup?) : SystemStatusPlugin(context, console, parent) {

    /**
     * The chart controller is created in createView and closed with destroy in release, so it must
     * not be used after release.
     */
    private lateinit var presenter: LineChartController

    private lateinit var yearTv: TextView
    private lateinit var dateTv: TextView

    private lateinit var powerLbTv: TextView
    private lateinit var powerTv: TextView

    private lateinit var storageLbTv: TextView
    private lateinit var storageTv: TextView

    private lateinit var verLbTv: TextView
    private lateinit var versionTv: TextView

    private lateinit var sysLbTv: TextView
    private lateinit var systemTv: TextView

    private lateinit var codeLbTv: TextView
    private lateinit var codeTv: TextView

    private lateinit var androidLbTv: TextView
    private lateinit var androidTv: TextView

    private lateinit var memoryProgressView: ProgressLineView

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_edex, parent, false)

        yearTv = view.findViewById(R.id.yearTv)
        dateTv = view.findViewById(R.id.dateTv)

        powerLbTv = view.findViewById(R.id.powerLbTv)
        powerTv = view.findViewById(R.id.powerValTv)

        storageLbTv = view.findViewById(R.id.storageLbTv)
        storageTv = view.findViewById(R.id.storageValTv)

        verLbTv = view.findViewById(R.id.verLbTv)
        versionTv = view.findViewById(R.id.verValTv)

        sysLbTv = view.findViewById(R.id.sysLbTv)
        systemTv = view.findViewById(R.id.sysValTv)

        codeLbTv = view.findViewById(R.id.codeLbTv)
        codeTv = view.findViewById(R.id.codeValTv)

        androidLbTv = view.findViewById(R.id.androidLbTv)
        androidTv = view.findViewById(R.id.androidValTv)

        memoryProgressView = view.findViewById(R.id.memoryProgressView)

        val lineChartView = view.findViewById<LineChartView>(R.id.lineChartView)

        presenter = LineChartController(context, lineChartView)

        return view
    }

    override fun activate() {
        super.activate()

        presenter.start()
    }

    override fun deactivate() {
        super.deactivate()

        presenter.stop()
    }

    override fun release() {
        super.release()

        presenter.destroy()
    }

    override fun loadData() {
        super.loadData()

        // memoryPercent and storagePercent come from SystemStatusPlugin. One var holds each result
        // in turn: the memory value feeds the bar, and the storage value becomes text, such as 42
        // giving "42%".
        var percent = memoryPercent()
        memoryProgressView.setProgress(percent)

        percent = storagePercent()
        storageTv.text = "$percent%"

        versionTv.text = DebugConfig.getVersionName()
        systemTv.text = Build.ID
        // Build.ID, SDK_INT and Build.DISPLAY are read fresh on each load from the platform's
        // build constants.
        androidTv.text = Build.VERSION.SDK_INT.toString()
        codeTv.text = Build.DISPLAY

        presenter.refresh()
    }

    override fun setThemeColor(themeColor: Int) {
        super.setThemeColor(themeColor)

        // The alpha works out to 255 × 0.6 = 153 (0x99). A theme color of 0xFF00FF00 therefore
        // gives values 0x9900FF00, while labels keep full opacity.
        val valueColor = ColorUtils.setAlphaComponent(themeColor, (255 * 0.6).toInt())
        yearTv.setTextColor(valueColor)
        dateTv.setTextColor(themeColor)

        powerTv.setTextColor(valueColor)
        powerLbTv.setTextColor(themeColor)

        storageTv.setTextColor(valueColor)
        storageLbTv.setTextColor(themeColor)

        versionTv.setTextColor(valueColor)
        verLbTv.setTextColor(themeColor)

        systemTv.setTextColor(valueColor)
        sysLbTv.setTextColor(themeColor)

        codeTv.setTextColor(valueColor)
        codeLbTv.setTextColor(themeColor)

        androidTv.setTextColor(valueColor)
        androidLbTv.setTextColor(themeColor)

        memoryProgressView.setColor(themeColor)

        // Hands the color to the chart controller so the next chart drawing uses it.
        presenter.color = themeColor

        // This label is looked up on each call, not kept in a field.
        rootView.findViewById<TextView>(R.id.memoryTextTv).setTextColor(themeColor)
    }

    override fun isCustomizable(): Boolean {
        return true
    }

    override fun setPresenterVisible(visible: Boolean) {
        super.setPresenterVisible(visible)

        if (visible) {
            presenter.setCallback { }
        }
    }

    override fun setBatteryPercent(percent: Int) {
        // Only the value text changes; the base implementation is not called.
        powerTv.text = "$percent%"
    }

    /**
     * The time argument goes only to the base class. The year and date here come from the current
     * clock.
     */
    override fun setTime(time: String) {
        super.setTime(time)

        val now = Date()

        // A fixed English locale keeps month names such as "Mar 05" the same on every device. A
        // new formatter is built on each call.
        yearTv.text = SimpleDateFormat("yyyy", Locale.ENGLISH).format(now)
        dateTv.text = SimpleDateFormat("MMM dd", Locale.ENGLISH).format(now)
    }

    /**
     * Does nothing on a tick, so the year and date change only when setTime runs.
     */
    override fun onTimeTick(time: String) {
    }
}
