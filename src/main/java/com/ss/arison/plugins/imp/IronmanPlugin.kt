/*
 * Inflates the Ironman layout, which holds a MatrixEffect backdrop, a battery ring and a storage
 * line, each with its text. Battery arrives through the updateBattery hook. Storage is read by the
 * plugin itself from storagePercent each time refreshProgress runs, after the base's own refresh.
 * applyThemeColor passes one colour to every bound view.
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
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView

/**
 * Battery ring and storage line over falling characters.
 */
class IronmanPlugin(context: Context, console: Console, parent: ViewGroup?) : AbsStatusPlugin(context, console, parent) {

    private lateinit var matrix: MatrixEffect
    private lateinit var batteryRing: RingProgressView
    private lateinit var batteryTv: TextView
    private lateinit var storageLine: ProgressLineView
    private lateinit var storageTv: TextView

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_console_ironman2, parent, false)
        matrix = view.findViewById(R.id.matrix)
        batteryRing = view.findViewById(R.id.batteryProgressView)
        batteryTv = view.findViewById(R.id.batteryTv)
        storageLine = view.findViewById(R.id.storageProgressView)
        storageTv = view.findViewById(R.id.storageTv)
        return view
    }

    override fun updateBattery(percentage: Int) {
        batteryTv.text = "$percentage%"
        batteryRing.setPercent(percentage)
    }

    /**
     * The base's refresh runs first; then storage is read once, and the same value feeds both the
     * text and the line, so a storage of 63 shows "63%" and puts the line at 63.
     */
    override fun refreshProgress() {
        super.refreshProgress()
        val storage = storagePercent()
        storageTv.text = "$storage%"
        storageLine.setProgress(storage)
    }

    override fun applyThemeColor(color: Int) {
        matrix.setColor(color)
        batteryRing.setThemeColor(color)
        batteryTv.setTextColor(color)
        storageLine.setColor(color)
        storageTv.setTextColor(color)
    }
}
