package com.ss.arison.widget

import android.net.TrafficStats
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes

/**
 * The network speed: bytes received and sent over the last second.
 */
class SpeedWidget : AbsArisWidget() {

    private var textView: TextView? = null
    private var received = -1L
    private var sent = -1L

    override fun getView(parent: ViewGroup?): View {
        if (textView == null) {
            textView = LayoutInflater.from(context).inflate(LayoutRes.widget_console_text, parent, false)
                .findViewById(IdIds.textTv)
        }
        return textView!!
    }

    override fun setTextColor(textColor: Int) {
        textView?.setTextColor(textColor)
    }

    override fun enter(then: () -> Unit, areAnimationsOn: Boolean) {
        then()
    }

    override fun refreshTime() {
        val rx = TrafficStats.getTotalRxBytes()
        val tx = TrafficStats.getTotalTxBytes()
        textView?.text = "DOWN  ${speed(rx, received)}\nUP    ${speed(tx, sent)}"
        received = rx
        sent = tx
    }

    /** NA until a second reading, or where the device does not count its traffic. */
    private fun speed(now: Long, before: Long) =
        if (now < 0 || before < 0) "NA" else Formatter.formatShortFileSize(context, now - before) + "/s"
}
