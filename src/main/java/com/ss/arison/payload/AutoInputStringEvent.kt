package com.ss.arison.payload

/**
 * Posted when the text the display window types on its own (auto input) was set.
 */
class AutoInputStringEvent(val value: String)
