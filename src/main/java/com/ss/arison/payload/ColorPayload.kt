package com.ss.arison.payload

import com.ss.aris.open.console.functionality.ITextureAris

/**
 * Pairs an ITextureAris.ColorType with a packed ARGB colour int.
 */
class ColorPayload(val type: ITextureAris.ColorType, val color: Int)
