/*
 * Console panel with no terminal view, only a title and a coloured line. showContent reveals the
 * title and calls then at once. setTitleColor needs initialize to have set titleLayoutLine first.
 */
package com.ss.arison.plugins.console

import android.view.View
import android.view.ViewGroup
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.plugins.PluginPanel
import com.ss.arison.plugins.TerminalHost

class EmptyConsolePanel : PluginPanel() {

    lateinit var titleLayoutLine: View

    override fun setTitleColor(color: Int) {
        super.setTitleColor(color)

        titleLayoutLine.setBackgroundColor(color)
        getButton().setColorFilter(color)
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.layout_console_empty
    }

    /**
     * Unlike ClassicConsolePanel, nothing here waits on an animation. The title is shown and then
     * runs synchronously.
     */
    override fun showContent(then: () -> Unit) {
        getView().findViewById<View>(IdIds.titleLayout)?.visibility = View.VISIBLE
        then()
    }

    override fun initialize(host: TerminalHost, container: ViewGroup?) {
        super.initialize(host, container)

        titleLayoutLine = getView().findViewById(IdIds.title_layout_line)
    }
}
