package com.ss.arison.payload

/**
 * Carries one boolean flag, which is never null.
 */
class BoolPayload(val flag: Boolean)
