/*
 * Maps a panel type number to the PluginPanel subclass that frames a plugin, returning a new
 * instance on each call. Only types 0 to 5 are known; any other value, negative ones included,
 * gives the classic panel, the same as type 0.
 */
package com.ss.arison.plugins

import com.ss.arison.plugins.console.ClassicConsolePanel
import com.ss.arison.plugins.console.EmptyConsolePanel
import com.ss.arison.plugins.console.FrameOneConsolePanel
import com.ss.arison.plugins.console.FrameTwoConsolePanel
import com.ss.arison.plugins.console.TerminalConsolePanel
import com.ss.arison.plugins.console.WindowConsolePanel

internal object PanelFactory {
    fun createPanel(type: Int): PluginPanel {
        return when (type) {
            0 -> ClassicConsolePanel()
            1 -> TerminalConsolePanel()
            2 -> EmptyConsolePanel()
            3 -> WindowConsolePanel()
            4 -> FrameOneConsolePanel()
            5 -> FrameTwoConsolePanel()

            else -> {
                ClassicConsolePanel()
            }
        }
    }
}
