/*
 * Console panel for a second framed layout. It ignores title colours and calls then immediately in
 * showContent.
 */
package com.ss.arison.plugins.console

import com.ss.arison.LayoutRes
import com.ss.arison.plugins.PluginPanel

class FrameTwoConsolePanel : PluginPanel() {

    override fun setTitleColor(color: Int) {

    }

    override fun getLayoutResId(): Int {
        return LayoutRes.layout_console_frame_2
    }

    override fun showContent(then: () -> Unit) {
        then()
    }
}
