package com.ss.arison.plugins

import android.view.View

/**
 * Forwards clicks on the panel body to the same host handler as the button.
 */
class ViewClickListener(private val iTerminal: TerminalHost) : View.OnClickListener {
    override fun onClick(v: View) {
        iTerminal.onButtonClick()
    }
}
