package com.ss.arison.payload

/**
 * Posted when the typing windows' frequency was set: a window pops every [gap] ticks.
 */
class WindowTypeGapEvent(val gap: Int)
