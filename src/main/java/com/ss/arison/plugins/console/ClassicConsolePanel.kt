/*
 * Console panel that pairs a TerminalConsoleView with a title bar and a coloured line under the
 * title. The views are looked up in initialize and stored in lateinit fields. setTitleColor pushes
 * one colour to the line, the button and the console view. showContent shows the title only once
 * the console view's show callback runs.
 */
package com.ss.arison.plugins.console

import android.view.View
import android.view.ViewGroup
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.plugins.PluginPanel
import com.ss.arison.plugins.TerminalHost
import com.ss.views.TerminalConsoleView

class ClassicConsolePanel : PluginPanel() {

    lateinit var terminalConsoleView: TerminalConsoleView
    lateinit var titleLayoutLine: View

    /**
     * This relies on initialize having already filled both lateinit fields. Called earlier, it
     * throws UninitializedPropertyAccessException.
     */
    override fun setTitleColor(color: Int) {
        super.setTitleColor(color)

        titleLayoutLine.setBackgroundColor(color)
        getButton().setColorFilter(color)
        terminalConsoleView.setColor(color)
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.layout_console_classic
    }

    override fun showContent(then: () -> Unit) {
        // The title layout becomes visible inside this callback, just before then is called. Any
        // work the caller chains after showContent waits for the console view.
        terminalConsoleView.show(false) {
            getView().findViewById<View>(IdIds.titleLayout)?.visibility = View.VISIBLE
            then()
        }
    }

    override fun initialize(host: TerminalHost, container: ViewGroup?) {
        super.initialize(host, container)

        // These lookups run after super.initialize. setTitleColor and showContent depend on them
        // being set here.
        terminalConsoleView = getView().findViewById(IdIds.terminal_console)
        titleLayoutLine = getView().findViewById(IdIds.title_layout_line)
    }
}
