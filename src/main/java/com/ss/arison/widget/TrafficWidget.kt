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
 * The data traffic since the device started: bytes received and sent, in all and over mobile.
 */
class TrafficWidget : AbsArisWidget() {

    private var textView: TextView? = null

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
        textView?.text = "RECEIVED  ${size(TrafficStats.getTotalRxBytes())}\n" +
                "SENT      ${size(TrafficStats.getTotalTxBytes())}\n" +
                "MOBILE    ${size(TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes())}"
    }

    private fun size(bytes: Long) = if (bytes < 0) "NA" else Formatter.formatShortFileSize(context, bytes)
}
