package com.ss.arison.plugins

import android.view.View

/**
 * Forwards clicks on the config button and on the panel body to the host.
 */
class ConfigClickListener(private val host: TerminalHost) : View.OnClickListener {
    override fun onClick(v: View) {
        host.onButtonClick()
    }
}
