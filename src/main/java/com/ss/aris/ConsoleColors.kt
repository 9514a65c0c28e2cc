package com.ss.aris

import aris.hacker.launcher.m1.R

/**
 * The app's default console colours, from its resources.
 */
class ConsoleColors {
    /**
     * Each call reads the resource again. A null theme resolves no theme attributes.
     */
    fun baseColor() = appResources.getColor(R.color.theme_base_color, null)
    fun themeColor() = appResources.getColor(R.color.theme_theme_color, null)
    fun pipeColor() = appResources.getColor(R.color.theme_pipe_color, null)
}
