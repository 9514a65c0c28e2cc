package com.ss.berris

/**
 * A launcher whose text size can be set.
 */
interface ITextureSize {
    /**
     * Takes the text size as a plain Int.
     */
    fun setTextSize(size: Int)
}
