package com.ss.arison.multiple

/**
 * The plugin ids to show, one per column; null or a short list leaves the rest to the stored
 * slots.
 */
class PluginsChangedEvent(val slots: List<Int>?)
