package com.ss.berris.configs

/**
 * Asks the host to open a setting: one of IConfigBridge's actions (WALLPAPER, WIDGET ...).
 */
class StartConfigEvent(private val action: Int) {
    /**
     * The host reads action to decide which setting to open.
     */
    fun action() = action
}
