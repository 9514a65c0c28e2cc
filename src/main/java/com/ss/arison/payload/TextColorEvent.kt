package com.ss.arison.payload

import com.ss.aris.open.console.functionality.ITextureAris

/**
 * Posted when the colour of one kind of text was set: an ITextureAris.ColorType with a packed ARGB colour int.
 */
class TextColorEvent(val type: ITextureAris.ColorType, val color: Int)
