package com.ss.arison.payload

/**
 * Posted when the text size of the results was set.
 */
class TextSizeEvent(val size: Int)
