/*
 * Keeps one string per reading, shown as "--" until that reading first arrives, and rewrites all
 * four lines on every change. Storage is read again each time memory is refreshed.
 */
package com.ss.arison.widget

/**
 * The device's state as lines of text: battery, memory, storage and Wi-Fi.
 */
class StateWidget : TextWidget() {

    private var battery = "--"
    private var memory = "--"
    private var storage = "--"
    private var wifi = "--"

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
        // Any status other than ONLINE shows as OFFLINE.
        wifi = if (status == ONLINE) "ONLINE" else "OFFLINE"
        show()
    }

    private fun show() {
        textView?.text = "BATTERY  $battery\nMEMORY   $memory\nSTORAGE  $storage\nWIFI     $wifi"
    }
}
