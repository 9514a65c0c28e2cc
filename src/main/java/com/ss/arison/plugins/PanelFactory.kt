package com.ss.arison.plugins

import com.ss.arison.plugins.console.ClassicConsolePlugin
import com.ss.arison.plugins.console.EmptyConsolePlugin
import com.ss.arison.plugins.console.FrameOneConsolePlugin
import com.ss.arison.plugins.console.FrameTwoConsolePlugin
import com.ss.arison.plugins.console.TerminalConsolePlugin
import com.ss.arison.plugins.console.WindowConsolePlugin

internal object PanelFactory {
    /**
     * Maps a stored panel type to its class; any unknown type gives the classic panel, the same as
     * 0.
     */
    fun createPanel(type: Int): PluginPanel {
        return when (type) {
            0 -> ClassicConsolePlugin()
            1 -> TerminalConsolePlugin()
            2 -> EmptyConsolePlugin()
            3 -> WindowConsolePlugin()
            4 -> FrameOneConsolePlugin()
            5 -> FrameTwoConsolePlugin()

            else -> {
                ClassicConsolePlugin()
            }
        }
    }
}
