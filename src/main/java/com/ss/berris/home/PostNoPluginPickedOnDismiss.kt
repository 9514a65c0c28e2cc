/*
 * Posts BusEvent("pnep", false) on the default EventBus whenever the watched dialog is dismissed.
 */
package com.ss.berris.home

import android.content.DialogInterface
import com.ss.berris.BusEvent
import org.greenrobot.eventbus.EventBus

internal object PostNoPluginPickedOnDismiss : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        EventBus.getDefault().post(BusEvent("pnep", false))
    }
}
