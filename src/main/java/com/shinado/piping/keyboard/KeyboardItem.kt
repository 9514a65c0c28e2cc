package com.shinado.piping.keyboard

/**
 * A keyboard preset: its preview picture and the settings it applies (text, background and
 * button colours, style, whether symbols show, layout).
 */
class KeyboardItem(val previewRes: Int, private val textColor: Int, private val background: Int, private val buttonColor: Int,
                   private val style: Int, private val displaySymbols: Boolean, private val layout: Int) {
    /**
     * These are plain functions rather than properties, so Kotlin and Java callers both write
     * item.textColor().
     */
    fun textColor() = textColor
    fun background() = background
    fun buttonColor() = buttonColor
    fun style() = style
    fun displaySymbols() = displaySymbols
    fun layout() = layout
}
