package com.ss.berris

/**
 * A launcher with a dock: whether the dock's aliases are loaded and the input panel is shown.
 */
interface DockCallbacks {
    /**
     * Reports whether the dock's aliases are loaded yet.
     */
    fun isDockLoaded(): Boolean
    fun isInputVisible(): Boolean
}
