/*
 * Console panel inside a card. It recolours the card and bar on resize and reveals its button
 * after showing content.
 */
package com.ss.arison.plugins.console

import android.view.View
import androidx.cardview.widget.CardView
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.plugins.PluginPanel

class TerminalConsolePanel : PluginPanel() {

    override fun onResize(barColor: Int, cardColor: Int) {
        super.onResize(barColor, cardColor)

        (getView() as CardView).setCardBackgroundColor(cardColor)
        getView().findViewById<View>(IdIds.bar).setBackgroundColor(barColor)
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.layout_console_terminal
    }

    override fun showContent(then: () -> Unit) {
        // then runs before the button is made visible.
        then()
        getButton().visibility = View.VISIBLE
    }

}
