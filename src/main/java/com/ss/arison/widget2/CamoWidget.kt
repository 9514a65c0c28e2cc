/*
 * Network status widget with a live line chart. getView inflates the layout once, wires a
 * LineChartController to its chart and loads it, and the lifecycle callbacks then start, stop and
 * destroy that controller. Wi-Fi changes and clock ticks update text fields in the cached view,
 * and setTextColor tints the chart and paints the labels in a dimmed shade.
 */
package com.ss.arison.widget2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.chart.LineChartController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import lecho.lib.hellocharts.view.LineChartView

class CamoWidget : BaseWidget() {

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    /**
     * Set only in the first getView call; onPause, onResume, onDestroy and setTextColor throw if
     * they run before it.
     */
    private lateinit var presenter: LineChartController
    private lateinit var lineChartView: LineChartView

    private var timeTv: TextView? = null
    private var layoutView: View? = null
    /**
     * Ignores animated, calls start at once and then runs the continuation.
     */
    override fun enter(then: () -> Unit, animated: Boolean) {
        start()
        then.invoke()
    }

    override fun getView(group: ViewGroup?, tag: String?): View {
        if (layoutView == null) {
            layoutView =
                LayoutInflater.from(context).inflate(LayoutRes.layout_widget_camo, group, false)
            val view = layoutView!!
            lineChartView = view.findViewById(IdIds.lineChartView)
            presenter = LineChartController(context, lineChartView)
            timeTv = view.findViewById(IdIds.timeTv)
            presenter.load()
        }

        // Runs on every call, so a reused view still gets a freshly read address.
        layoutView?.findViewById<TextView>(IdIds.ipValTv)?.text =
            IpAddressProvider.getIpAddress(true)

        return layoutView!!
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


    override fun onWiFiStatusChanged(status: Int) {
        // Any status other than OFFLINE or ONLINE shows NA, and the address is read again on each
        // change.
        layoutView?.findViewById<TextView>(IdIds.stateValTv)?.text = if (status == OFFLINE) "OFFLINE" else if (status == ONLINE) "ONLINE" else "NA"
        layoutView?.findViewById<TextView>(IdIds.ipValTv)?.text = IpAddressProvider.getIpAddress(true)
    }

    override fun refreshTime() {
        timeTv?.text = timeFormat.format(Date())
    }

    override fun setTextColor(textColor: Int) {
        // Alpha 153 of 255 is 60% opacity, so 0xFFFFFFFF becomes 0x99FFFFFF. Labels take the dim
        // shade and values the full color, except the network pair, which is reversed.
        val dimColor = ColorUtils.setAlphaComponent(textColor, 153)
        presenter.textColor = textColor
        layoutView?.findViewById<View>(IdIds.line1)?.setBackgroundColor(dimColor)
        layoutView?.findViewById<View>(IdIds.line2)?.setBackgroundColor(dimColor)
        layoutView?.findViewById<TextView>(IdIds.networkLbTv)?.setTextColor(textColor)
        layoutView?.findViewById<TextView>(IdIds.networkValTv)?.setTextColor(dimColor)
        layoutView?.findViewById<TextView>(IdIds.stateLbTv)?.setTextColor(dimColor)
        layoutView?.findViewById<TextView>(IdIds.stateValTv)?.setTextColor(textColor)
        layoutView?.findViewById<TextView>(IdIds.ipLbTv)?.setTextColor(dimColor)
        layoutView?.findViewById<TextView>(IdIds.ipValTv)?.setTextColor(textColor)
        layoutView?.findViewById<TextView>(IdIds.pingLbTv)?.setTextColor(dimColor)
        layoutView?.findViewById<TextView>(IdIds.pingValTv)?.setTextColor(textColor)
    }

}
