package com.ss.arison.widgets.landscape

import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.widget.AbsArisWidget
import java.util.Date

/**
 * The widget beside the console in landscape layouts: the time and date, in the theme colour,
 * updated while the device status is read.
 */
class LandscapeWidget : AbsArisWidget() {
    private lateinit var clock: TextView

    override fun getView(parent: ViewGroup?): View {
        // A new TextView on every call; refreshTime and setTextColor update the last one made.
        clock = TextView(context)
        clock.gravity = Gravity.CENTER
        clock.textSize = 28f
        return clock
    }

    override fun refreshTime() {
        // Two lines: the 24-hour time, then the weekday, month and day.
        clock.text = DateFormat.format("HH:mm\nEEE, MMM d", Date())
    }

    override fun setTextColor(themeTextColor: Int) = clock.setTextColor(themeTextColor)

    /** Fades in when animations are on; then runs once it is shown. */
    override fun enter(then: () -> Unit, animated: Boolean) {
        // Without animation, then runs at once.
        if (!animated) return then()
        clock.alpha = 0f
        // then runs only when the fade has ended.
        clock.animate().alpha(1f).setDuration(300).withEndAction(then).start()
    }
}
