package com.ss.berris.configs

/**
 * The four colours a colour template sets at once: the keyboard's, and the console's base, theme
 * and pipe text. flag 1 marks the preset that stands for a colour of the user's own choosing.
 */
data class ColorTemplate(val keyboardColor: Int, val baseColor: Int, val themeColor: Int, val pipeColor: Int, val flag: Int = 0)
