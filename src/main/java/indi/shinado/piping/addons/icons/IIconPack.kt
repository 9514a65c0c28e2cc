package indi.shinado.piping.addons.icons

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * An icon pack the launcher can draw app icons with; packageName is what the settings keep.
 */
interface IIconPack {
    /**
     * Kept in the settings and given back to IconPackManager.load; empty means the apps' own
     * icons.
     */
    val packageName: String
    val title: String

    /** The pack's icon for the app's activity (a class name, or empty), or null where it has none. */
    fun getIcon(context: Context, appPackage: String, activity: String): Drawable?
}
