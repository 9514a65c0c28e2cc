package com.ss.arison.payload

/**
 * Posted when the typing windows were turned on or off.
 */
class WindowTypeEnabledEvent(val enabled: Boolean)
