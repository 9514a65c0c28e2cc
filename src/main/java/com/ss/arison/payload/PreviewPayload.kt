package com.ss.arison.payload

/**
 * Only preview is stored as a property; id is a constructor parameter only.
 */
class PreviewPayload(id: Int, val preview: String)
