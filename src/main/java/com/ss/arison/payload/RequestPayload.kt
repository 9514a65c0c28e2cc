package com.ss.arison.payload

/**
 * Carries a method name and a preview string, both never null.
 */
class RequestPayload(val method: String, val preview: String)
