package com.ss.arison.plugins.imp

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ss.aris.open.console.Console

/**
 * The lines of LinearPlugin0 side by side.
 */
class LinearPlugin1(context: Context, console: Console, parent: ViewGroup?) :
    LinearPlugin0(context, console, parent, LinearLayout.HORIZONTAL)
