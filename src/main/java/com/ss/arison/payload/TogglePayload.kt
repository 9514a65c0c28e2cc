package com.ss.arison.payload

/**
 * enabled is a constructor parameter only and is not stored.
 */
class TogglePayload(enabled: Boolean)
