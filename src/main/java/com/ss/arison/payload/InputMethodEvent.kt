package com.ss.arison.payload

/**
 * Posted when the input method was set.
 */
class InputMethodEvent(val method: Int)
