/*
 * Supplies a panel's context, console and title, and receives its config clicks.
 */
package com.ss.arison.plugins

import android.content.Context
import com.ss.aris.open.console.Console

interface TerminalHost {
    fun getTitle(): String
    fun getConsole(): Console
    fun getContext(): Context
    fun onButtonClick()
}
