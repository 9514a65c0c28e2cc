package com.ss.arison.payload

/**
 * Posted when executing from the typing windows was turned on or off.
 */
class TogglePayload(val enabled: Boolean)
