package com.ss.arison.payload

/**
 * Posted when executing from the typing windows was turned on or off.
 */
class WindowExecuteEvent(val enabled: Boolean)
