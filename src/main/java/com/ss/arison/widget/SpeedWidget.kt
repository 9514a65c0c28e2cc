package com.ss.arison.widget

import android.net.TrafficStats
import android.text.format.Formatter

/**
 * The network speed: bytes received and sent over the last second.
 */
class SpeedWidget : TextWidget() {

    private var received = -1L
    private var sent = -1L

    override fun refreshTime() {
        val rx = TrafficStats.getTotalRxBytes()
        val tx = TrafficStats.getTotalTxBytes()
        textView?.text = "DOWN  ${speed(rx, received)}\nUP    ${speed(tx, sent)}"
        // Stored after showing, so the next call shows the difference: 5 000 000 then 5 250 000
        // bytes shows 250 000 bytes as a short size per second.
        received = rx
        sent = tx
    }

    /** NA until a second reading, or where the device does not count its traffic. */
    private fun speed(now: Long, before: Long) =
        if (now < 0 || before < 0) "NA" else Formatter.formatShortFileSize(context, now - before) + "/s"
}
