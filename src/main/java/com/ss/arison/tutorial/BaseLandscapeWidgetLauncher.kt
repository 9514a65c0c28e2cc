/*
 * Places a landscape widget in land_widget_holder when the layout has that view and holds the base
 * window-ready step until the widget's entry animation ends. Without the holder, the follow-up
 * runs at once. Hiding the console shows the widget again with nothing to run afterwards.
 */
package com.ss.arison.tutorial

import android.view.ViewGroup
import com.ss.arison.R
import com.ss.arison.widgets.landscape.LandscapeWidget

abstract class BaseLandscapeWidgetLauncher : BaseFilesystemLauncher() {

    private val landscapeWidget = LandscapeWidget()

    private fun showLandscapeWidget(task: () -> Unit) {
        val holder = findViewById<ViewGroup>(R.id.land_widget_holder)
        if (holder != null) {
            landscapeWidget.onCreate(that, this)
            val view = landscapeWidget.getView(holder)
            holder.removeAllViews()
            holder.addView(view)

            landscapeWidget.setTextColor(themeTextColor)
            landscapeWidget.enter(task, true)
        } else {
            task()
        }
    }

    /**
     * Base window setup is chained after the landscape entry, so it waits for it.
     */
    override fun onWindowReady(then: () -> Unit) {
        showLandscapeWidget {
            super.onWindowReady(then)
        }
    }

    override fun onConsoleHide() {
        super.onConsoleHide()
        showLandscapeWidget {

        }
    }
}
