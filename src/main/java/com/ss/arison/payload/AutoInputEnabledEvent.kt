package com.ss.arison.payload

/**
 * Posted when auto input, the console's display window, is turned on or off.
 */
class AutoInputEnabledEvent(val enabled: Boolean)
