package com.ss.berris

/**
 * A launcher with one text colour.
 */
interface ITexture {
    /**
     * One colour for all text, unlike ITextureAris's colours by ColorType.
     */
    fun setTextColor(color: Int)
}
