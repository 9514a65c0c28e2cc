package com.ss.arison.payload

/**
 * Carries one string value, which is never null.
 */
class LabelPayload(val value: String)
