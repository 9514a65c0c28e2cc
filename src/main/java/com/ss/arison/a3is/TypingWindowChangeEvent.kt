package com.ss.arison.a3is

/**
 * A value prefixed "-" removes a window entry; otherwise it adds one.
 */
class TypingWindowChangeEvent(val value: String)
