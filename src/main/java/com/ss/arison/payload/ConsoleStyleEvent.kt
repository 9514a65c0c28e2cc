package com.ss.arison.payload

/**
 * Posted when the console panel's style was set or previewed.
 */
class ConsoleStyleEvent(val style: Int)
