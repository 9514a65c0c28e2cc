package com.ss.arison.payload

/**
 * A theme was applied: how it was obtained (method) and its preview, both never null.
 */
class ThemeAppliedEvent(val method: String, val preview: String)
