package com.ss.arison.plugins.imp

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ss.aris.open.console.Console

/**
 * The lines of LinearPlugin side by side.
 */
class HorizontalLinearPlugin(context: Context, console: Console, parent: ViewGroup?) :
    LinearPlugin(context, console, parent, LinearLayout.HORIZONTAL)
