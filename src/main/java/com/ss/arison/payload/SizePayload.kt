package com.ss.arison.payload

/**
 * Carries a single integer size with no bounds check here.
 */
class SizePayload(val size: Int)
