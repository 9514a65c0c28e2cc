package com.ss.aris.open.console.functionality

import android.graphics.Typeface

/**
 * A launcher whose colours, one per kind of text, and typeface can be set.
 */
interface ITextureAris {

    /**
     * The list also covers the terminal bar and background, not only kinds of text.
     */
    enum class ColorType {
        BASE, THEME, PIPE, APP, CONTACT, TERMINAL_BAR, TERMINAL_BACKGROUND
    }

    fun setTextColor(type: ColorType, color: Int)

    fun getDefaultTextColor(type: ColorType): Int

    fun getTypeface(): Typeface?
}
