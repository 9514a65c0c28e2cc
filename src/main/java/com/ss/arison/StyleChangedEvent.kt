package com.ss.arison

/**
 * Posted when the terminal's font or style was set, so the launcher takes it up.
 */
class StyleChangedEvent(val style: Int)
