/*
 * Shows the battery level as a ring and a percentage label. The layout is inflated once and
 * reused. Of the status callbacks it receives, only the percent change updates the view; the other
 * callbacks leave it as is.
 */
package com.ss.arison.widget2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.aris.open.pipes.pri.PRI
import com.ss.views.RingProgressView

class BatteryWidget : BaseWidget() {

    private lateinit var batteryView: RingProgressView
    private lateinit var batteryTv: TextView
    private var layoutView: View? = null

    /**
     * Runs the continuation at once, so no enter animation plays, whatever animated says.
     */
    override fun enter(then: () -> Unit, animated: Boolean) {
        then()
    }

    /**
     * Needs getView to have run first, because it reaches into layoutView and the lateinit views.
     * It tints the static label, the percent text and the ring with the same color.
     */
    override fun setTextColor(color: Int) {
        layoutView!!.findViewById<TextView>(IdIds.batteryLabel).setTextColor(color)
        batteryTv.setTextColor(color)
        batteryView.setThemeColor(color)
    }

    override fun getView(parent: ViewGroup?, data: PRI?): View {
        // Inflating only on the first call keeps one view and one set of references across calls,
        // so later color and percent updates land on the view that was already returned.
        if (layoutView == null) {
            layoutView = LayoutInflater.from(context).inflate(LayoutRes.layout_widget_h2d, parent, false)
            batteryTv = layoutView!!.findViewById(IdIds.batteryTv)
            batteryView = layoutView!!.findViewById(IdIds.batteryView)
        }
        return layoutView!!
    }

    override fun refreshDate() {

    }

    override fun onBatteryStatusChanged(status: String?) {

    }

    override fun onWiFiStatusChanged(status: Int) {

    }

    override fun onWiFiSignalChanged(signal: Int) {

    }

    override fun onBluetoothStatusChanged(status: Int) {

    }

    override fun onBluetoothSignalChanged(signal: Int) {

    }

    /**
     * For percent 42 the ring is set to 42 and the label reads "42%"; no clamping is done here.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        batteryView.setPercent(percent)
        batteryTv.text = "$percent%"
    }

    override fun refreshTime() {

    }

    override fun refreshMemory(percent: Int) {

    }

}
