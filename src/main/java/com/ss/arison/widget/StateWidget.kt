package com.ss.arison.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes

/**
 * The device's state as lines of text: battery, memory, storage and Wi-Fi.
 */
class StateWidget : AbsArisWidget() {

    private var textView: TextView? = null
    private var battery = "--"
    private var memory = "--"
    private var storage = "--"
    private var wifi = "--"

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

    override fun onBatteryPercentChanged(percent: Int) {
        battery = "$percent%"
        show()
    }

    override fun refreshMemory(percent: Int) {
        memory = "$percent%"
        storage = "${storagePercent()}%"
        show()
    }

    override fun onWiFiStatusChanged(status: Int) {
        wifi = if (status == ONLINE) "ONLINE" else "OFFLINE"
        show()
    }

    private fun show() {
        textView?.text = "BATTERY  $battery\nMEMORY   $memory\nSTORAGE  $storage\nWIFI     $wifi"
    }
}
