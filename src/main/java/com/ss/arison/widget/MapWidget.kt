/*
 * Inflates the map layout once and reuses it, with the map image set from the resource given at
 * construction. The text colour tints the map and colours the caption. The Wi-Fi hook stores the
 * IPv4 address, and refreshTime writes the clock and that address into the caption. Before getView
 * runs, the colour and refresh calls do nothing.
 */
package com.ss.arison.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.widget2.IpAddressProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A world map in the text colour, with the clock and the device's IP address under it.
 */
class MapWidget(private val mapRes: Int) : AbsArisWidget() {

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private var rootView: View? = null
    /**
     * This stays empty until the first Wi-Fi status change, so until then the caption shows only
     * the time.
     */
    private var ip = ""

    override fun getView(parent: ViewGroup?): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutRes.widget_console_map, parent, false)
            rootView!!.findViewById<ImageView>(IdIds.map).setImageResource(mapRes)
        }
        return rootView!!
    }

    override fun setTextColor(textColor: Int) {
        rootView?.findViewById<ImageView>(IdIds.map)?.setColorFilter(textColor)
        rootView?.findViewById<TextView>(IdIds.mapTv)?.setTextColor(textColor)
    }

    /**
     * There is no entry animation; the continuation runs at once.
     */
    override fun enter(then: () -> Unit, animated: Boolean) {
        then()
    }

    override fun onWiFiStatusChanged(status: Int) {
        ip = IpAddressProvider.getIpAddress(true)
    }

    override fun refreshTime() {
        rootView?.findViewById<TextView>(IdIds.mapTv)?.text = "${timeFormat.format(Date())}  $ip"
    }
}
