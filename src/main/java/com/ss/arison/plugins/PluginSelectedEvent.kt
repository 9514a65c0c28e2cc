package com.ss.arison.plugins

/**
 * A plugin was stored in the given slot.
 */
class PluginSelectedEvent(val slot: Int)
