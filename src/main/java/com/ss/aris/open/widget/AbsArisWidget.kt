package com.ss.aris.open.widget

import android.content.Context
import com.ss.aris.open.console.Console

/**
 * A console widget that shows the device status: it starts reading it when it is created and gets
 * each change through the status hooks.
 */
abstract class AbsArisWidget : ArisWidget() {

    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)
        // start follows super.onCreate, which sets the context the readings need.
        start()
    }
}
