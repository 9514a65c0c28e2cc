/*
 * Widget that hosts a DisplayView connected to the launcher's console. getView inflates and caches
 * the layout. enter then connects the display to that view and styles it from the console. It
 * registers the display with the launcher and hands the completion callback to the console. The
 * order matters: getView must come before enter.
 */
package com.ss.arison.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.BaseConsoleLauncher
import com.ss.arison.LayoutRes
import com.ss.arison.display.DisplayView

class DisplayWidget : ArisWidget() {

    private var view: View? = null

    /**
     * Left empty. The display's text colour is taken from the console inside enter instead.
     */
    override fun setTextColor(textColor: Int) {

    }

    override fun enter(then: () -> Unit, animated: Boolean) {
        // view!! throws if getView has not run yet. The console must also be both a DeviceConsole
        // and a BaseConsoleLauncher, or the casts below throw.
        display.connect(context, console, console.pipeManager, view!!)

        display.setTypeface((console as DeviceConsole).typeface)
        display.setTextColor((console as DeviceConsole).textColor)
        display.setTextSize(9)

        (console as BaseConsoleLauncher).setDisplayView(display)

        (console as DeviceConsole).displayInitText(DisplayInitRunnable(then))
    }

    private val display = DisplayView()

    /**
     * The view is inflated once and then reused. Later calls return the same view whatever
     * container or pri they pass.
     */
    override fun getView(container: ViewGroup?, pri: PRI?): View {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes.widget_console_display, container, false)
        }
        return view!!
    }
}
