/*
 * Text-only status panel that inflates its layout once and reuses it, showing the clock, Wi-Fi
 * state and IP address. Clock ticks and Wi-Fi callbacks write into the cached view, and each
 * update is null-safe, so calls made before getView change nothing.
 */
package com.ss.arison.widget2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EdexWidget : BaseWidget() {

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    private var timeTv: TextView? = null
    private var layoutView: View? = null
    /**
     * Ignores animated and calls then right after start.
     */
    override fun enter(then: () -> Unit, animated: Boolean) {
        start()
        then.invoke()
    }

    override fun getView(group: ViewGroup?, tag: String?): View {
        // Later calls skip inflation and return the same view, so group only matters the first
        // time.
        if (layoutView == null) {
            layoutView =
                LayoutInflater.from(context).inflate(LayoutRes.layout_widget_edex, group, false)
            val view = layoutView!!
            timeTv = view.findViewById(IdIds.timeTv)
        }
        layoutView?.findViewById<TextView>(IdIds.ipValTv)?.text =
            IpAddressProvider.getIpAddress(true)

        return layoutView!!
    }

    override fun onWiFiStatusChanged(status: Int) {
        // Codes other than OFFLINE and ONLINE read NA.
        layoutView?.findViewById<TextView>(IdIds.stateValTv)?.text = if (status == OFFLINE) "OFFLINE" else if (status == ONLINE) "ONLINE" else "NA"
        layoutView?.findViewById<TextView>(IdIds.ipValTv)?.text = IpAddressProvider.getIpAddress(true)
    }

    /**
     * The format is 24-hour with seconds, in English, e.g. 14:05:09.
     */
    override fun refreshTime() {
        timeTv?.text = timeFormat.format(Date())
    }

    override fun setTextColor(textColor: Int) {
        // Alpha 153 of 255 gives 60% opacity, so 0xFF00FF00 turns into 0x9900FF00. The clock, the
        // values and the network label take the full color, and the other labels take the dim one.
        val dimColor = ColorUtils.setAlphaComponent(textColor, 153)
        timeTv?.setTextColor(textColor)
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
