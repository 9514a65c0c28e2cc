/*
 * Each class here binds ImagePlugin to one drawable resource. Its constructor passes the context,
 * console and parent straight through and adds the drawable id as the fourth argument, so the
 * view, the scaling and the lifecycle all come from ImagePlugin and Plugin. No class adds state or
 * overrides anything. To change what a tile shows, change its R.drawable id here; to add a tile,
 * add a subclass of the same shape.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R

// The plugins known only by their name and picture: each shows the picture its registry entry
// names.

class RadarPlugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_radar)

class BethPlugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_beth)

class H2ckPlugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_h2ck)

class BluePlugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_blue)

class P38Plugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_p38)

class P39Plugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_p39)

class P40Plugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_p40)

class P41Plugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_p41)

class P42Plugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_p41)

class H2d0Plugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_h2d0)

class H2d1Plugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_h2d1)

class H3dPlugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_h3d)

class BatSuitPlugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_bat_suit)

class BpPlugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_bp)

class GenericPlugin(context: Context, console: Console, parent: ViewGroup?) :
    ImagePlugin(context, console, parent, R.drawable.plugin_bp)
