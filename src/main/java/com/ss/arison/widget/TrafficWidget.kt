package com.ss.arison.widget

import android.net.TrafficStats
import android.text.format.Formatter

/**
 * The data traffic since the device started: bytes received and sent, in all and over mobile.
 */
class TrafficWidget : TextWidget() {

    override fun refreshTime() {
        textView?.text = "RECEIVED  ${size(TrafficStats.getTotalRxBytes())}\n" +
                "SENT      ${size(TrafficStats.getTotalTxBytes())}\n" +
                "MOBILE    ${size(TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes())}"
    }

    /**
     * TrafficStats gives a negative count where the device does not count traffic, and that shows
     * as NA; two unsupported mobile counts add up to -2, which still shows NA.
     */
    private fun size(bytes: Long) = if (bytes < 0) "NA" else Formatter.formatShortFileSize(context, bytes)
}
