package indi.shinado.piping.addons.icons

import android.content.Context

/**
 * One of the app's own icon packs: every app drawn with the same icon.
 */
class ArisIconPack(context: Context, val iconRes: Int, override val title: String) : IIconPack {
    override val packageName = "aris://$iconRes"

    /**
     * Same icon whatever the app or activity.
     */
    override fun getIcon(context: Context, appPackage: String, activity: String) = context.getDrawable(iconRes)
}
