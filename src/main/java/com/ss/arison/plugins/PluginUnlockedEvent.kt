package com.ss.arison.plugins

/**
 * Asks the plugin in the given slot to unlock as well.
 */
class PluginUnlockedEvent(private val slot: Int) {
    /**
     * The slot is private, so this is the only way to read it.
     */
    fun slot() = slot
}
