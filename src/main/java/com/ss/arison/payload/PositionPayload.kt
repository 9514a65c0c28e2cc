package com.ss.arison.payload

/**
 * Carries a single integer position with no range check here.
 */
class PositionPayload(val position: Int)
