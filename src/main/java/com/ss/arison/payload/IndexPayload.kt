package com.ss.arison.payload

/**
 * Carries a single integer index with no range check here.
 */
class IndexPayload(val index: Int)
