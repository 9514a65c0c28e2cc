package com.ss.arison.plugins

import android.view.View

/**
 * Forwards config button clicks to the host.
 */
class ConfigClickListener(private val iTerminal: TerminalHost) : View.OnClickListener {
    override fun onClick(v: View) {
        iTerminal.onButtonClick()
    }
}
