package com.ss.arison.payload

/**
 * name is a constructor parameter only and is not stored.
 */
class NamedPayload(name: String)
