package com.ss.arison.payload

/**
 * Only enabled is stored as a property; noBroadcast is a constructor parameter only.
 */
class FlagPayload(val enabled: Boolean, noBroadcast: Boolean)
