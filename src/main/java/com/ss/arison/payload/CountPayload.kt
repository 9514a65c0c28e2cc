package com.ss.arison.payload

/**
 * Carries a single integer count; negative values are not rejected.
 */
class CountPayload(val count: Int)
