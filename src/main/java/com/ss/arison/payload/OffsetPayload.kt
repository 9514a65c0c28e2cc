package com.ss.arison.payload

/**
 * Carries a single integer offset, which may be negative.
 */
class OffsetPayload(val offset: Int)
