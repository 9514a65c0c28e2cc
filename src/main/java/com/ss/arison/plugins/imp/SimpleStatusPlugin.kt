/*
 * Minimal status panel: time and battery text are set through the status base class callbacks.
 * Memory usage is read once when the view is created and is not updated afterward.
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

class SimpleStatusPlugin(context: Context, console: Console, host: ViewGroup?) : AbsStatusPlugin(context, console, host) {

    lateinit var timeTv: TextView
    lateinit var batteryTv: TextView
    lateinit var memoryTv: TextView

    override fun createView(parent: ViewGroup): View {

        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_seth, parent, false)

        timeTv = view.findViewById(R.id.timeTv)
        batteryTv = view.findViewById(R.id.batteryTv)
        memoryTv = view.findViewById(R.id.memoryTv)

        memoryTv.text = "${memoryPercent()}%"

        return view
    }

    override fun updateBattery(percentLeft: Int) {
        // Percent figures get a trailing sign, so 57 shows as "57%".
        batteryTv.text = "$percentLeft%"
    }

    override fun updateTime(time: String) {
        timeTv.text = time
    }

}
