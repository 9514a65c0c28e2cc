package com.ss.arison.payload

/**
 * Carries one boolean state, which is never null.
 */
class StatePayload(val state: Boolean)
