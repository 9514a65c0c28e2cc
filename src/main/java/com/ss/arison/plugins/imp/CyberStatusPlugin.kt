/*
 * Builds a status panel from an inflated layout, filling memory and storage once at creation and
 * leaving battery and time to the base class update callbacks. Each refresh replays the ring and
 * status-line animations. The text fields are set only in createView, so updates must not arrive
 * before it runs.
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
import com.ss.views.TerminalLineView

class CyberStatusPlugin(context: Context, console: Console, host: ViewGroup?) : AbsStatusPlugin(context, console, host) {

    lateinit var timeTv: TextView
    lateinit var batteryTv: TextView
    lateinit var memoryTv: TextView
    lateinit var storageTv: TextView

    override fun createView(parent: ViewGroup): View {

        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_cyber, parent, false)

        timeTv = view.findViewById(R.id.text_time)
        batteryTv = view.findViewById(R.id.text_battery)
        memoryTv = view.findViewById(R.id.text_memory)
        storageTv = view.findViewById(R.id.text_storage)

        // Memory and storage are read only here, so these numbers stay fixed until the view is
        // rebuilt.
        memoryTv.text = "${memoryPercent()}"
        storageTv.text = "${storagePercent()}"

        return view
    }

    override fun refreshData() {
        super.refreshData()

        // staggered start delays for the three rings
        rootView.findViewById<RingProgressView>(R.id.ring1).animateProgress(0)
        rootView.findViewById<RingProgressView>(R.id.ring2).animateProgress(200)
        rootView.findViewById<RingProgressView>(R.id.ring3).animateProgress(400)
        // The rings and the status line are looked up by id on every refresh instead of being kept
        // in fields.
        rootView.findViewById<TerminalLineView>(R.id.status_line).startAnimation()
    }

    override fun updateBattery(percentLeft: Int) {
        batteryTv.text = "$percentLeft"
    }

    override fun updateTime(time: String) {
        timeTv.text = time
    }

}
