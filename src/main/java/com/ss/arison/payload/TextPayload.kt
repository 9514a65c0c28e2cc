package com.ss.arison.payload

/**
 * Carries one string value, which is never null.
 */
class TextPayload(val value: String)
