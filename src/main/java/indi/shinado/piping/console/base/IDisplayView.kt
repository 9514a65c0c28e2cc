package indi.shinado.piping.console.base

import android.graphics.Typeface

/**
 * The console's display: a small live terminal.
 */
interface IDisplayView {
    fun setTypeface(typeface: Typeface)
    fun clear(finish: Boolean)
}
