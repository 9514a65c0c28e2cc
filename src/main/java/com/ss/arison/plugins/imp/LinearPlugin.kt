/*
 * Inflates one LinearLayout of battery, memory and storage rows and turns it to the orientation
 * given, which is vertical unless a subclass asks otherwise. Lines and texts are kept in lists
 * whose order fixes each reading's slot: 0 is battery, 1 is memory and 2 is storage.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressLineView

/**
 * Battery, memory and storage as lines with their percents, one under another.
 */
open class LinearPlugin(context: Context, console: Console, parent: ViewGroup?, private val orientation: Int = LinearLayout.VERTICAL) :
    AbsStatusPlugin(context, console, parent) {

    private lateinit var lines: List<ProgressLineView>
    private lateinit var texts: List<TextView>

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_linear, parent, false) as LinearLayout
        view.orientation = orientation
        // The order of these ids must match the indices passed to show below.
        lines = listOf(R.id.batteryProgressView, R.id.memoryProgressView, R.id.storageProgressView).map { view.findViewById(it) }
        // The first three texts carry the percents. The last three are labels that only take the
        // theme colour, because show touches indices 0 to 2 only.
        texts = listOf(R.id.batteryTv, R.id.memoryTv, R.id.storageTv, R.id.batteryTextTv, R.id.memoryTextTv, R.id.storageTextTv).map { view.findViewById(it) }
        return view
    }

    private fun show(index: Int, percentage: Int) {
        texts[index].text = "$percentage%"
        lines[index].setProgress(percentage)
    }

    override fun updateBattery(percentage: Int) = show(0, percentage)

    override fun updateMemory(percentage: Int, notify: Boolean) = show(1, percentage)

    override fun refreshProgress() {
        super.refreshProgress()
        show(2, storagePercent())
    }

    override fun applyThemeColor(color: Int) {
        lines.forEach { it.setColor(color) }
        texts.forEach { it.setTextColor(color) }
    }
}
