/*
 * Window-style console panel. The bar and boundary get a dimmed copy of the title colour, and the
 * title background gets the full colour. initialize writes the host's title into the title view.
 */
package com.ss.arison.plugins.console

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.plugins.PluginPanel
import com.ss.arison.plugins.TerminalHost
import com.ss.arison.views.BoundaryView

class WindowConsolePanel : PluginPanel() {

    override fun setTitleColor(color: Int) {
        // An alpha of 102 out of 255 is about 40% opacity. Opaque red 0xFFFF0000 becomes
        // 0x66FF0000.
        val dimColor = ColorUtils.setAlphaComponent(color, 102)
        getView().findViewById<View>(IdIds.bar).setBackgroundColor(dimColor)
        getView().findViewById<BoundaryView>(IdIds.boundaryView).setBoundaryColor(dimColor)
        // getTitle may return null. In that case only the bar and boundary are recoloured.
        getTitle()?.setBackgroundColor(color)
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.layout_console_window
    }

    override fun showContent(then: () -> Unit) {
        then()
        getButton().visibility = View.VISIBLE
    }

    override fun initialize(host: TerminalHost, container: ViewGroup?) {
        super.initialize(host, container)

        // Falls back to a default title when the terminal has none
        val title = host.getTitle()
        // ifEmpty replaces only an empty string. A blank title made of spaces is kept as given.
        getTitle()?.text = title.ifEmpty { "WINDOW L30089" }
    }
}
