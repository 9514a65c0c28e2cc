/*
 * Hosts a TerminalConsoleView as the whole plugin view. The terminal is started with true and an
 * empty callback when the plugin starts, and stopped with an empty callback when it stops, each
 * after the base. Theme colours are passed on after the base handles them.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.Plugin
import com.ss.views.TerminalConsoleView

/**
 * A console box that keeps filling with output while the plugin runs.
 */
class TerminalPlugin(context: Context, console: Console, parent: ViewGroup?) : Plugin(context, console, parent) {

    private lateinit var terminal: TerminalConsoleView

    override fun createView(parent: ViewGroup): View = TerminalConsoleView(context).also { terminal = it }

    override fun start() {
        super.start()
        terminal.start(true) {}
    }

    override fun stop() {
        super.stop()
        terminal.stop {}
    }

    override fun setThemeColor(color: Int) {
        super.setThemeColor(color)
        terminal.setColor(color)
    }
}
