package com.ss.arison.payload

/**
 * Carries a single integer code.
 */
class CodePayload(val code: Int)
