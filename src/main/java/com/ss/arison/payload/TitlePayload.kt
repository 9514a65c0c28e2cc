package com.ss.arison.payload

/**
 * Carries one string value, which is never null.
 */
class TitlePayload(val value: String)
