package com.ss.arison.payload

/**
 * A new theme came in: [preview] is the URL of its preview picture; id is a constructor parameter only.
 */
class NewThemeEvent(id: Int, val preview: String)
