package com.ss.berris

/**
 * A launcher with a view whose long press opens the settings, or null when it has none.
 */
interface LongClickable {
    /**
     * Null means that no view opens the settings on a long press.
     */
    fun longClickableView(): android.view.View?
}
