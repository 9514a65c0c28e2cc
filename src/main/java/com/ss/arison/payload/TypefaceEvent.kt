package com.ss.arison.payload

/**
 * Posted when the terminal font was set; [value] is the font's asset name.
 */
class TypefaceEvent(val value: String)
