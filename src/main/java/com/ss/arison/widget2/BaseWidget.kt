package com.ss.arison.widget2

import android.content.Context
import com.ss.aris.open.console.Console

/**
 * A filesystem-panel widget that shows the device status: it starts reading it when it is created
 * and gets each change through the status hooks.
 */
abstract class BaseWidget : BasePluginWidget() {

    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)
        // Reading starts right after the base setup, so the status hooks fire without a separate
        // start call.
        start()
    }
}
