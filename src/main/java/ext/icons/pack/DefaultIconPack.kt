package ext.icons.pack

import android.content.Context
import android.os.Handler
import indi.shinado.piping.addons.icons.IIconPack

/**
 * An installed icon-pack app, titled with its label; the empty package stands for the apps' own
 * icons.
 */
class DefaultIconPack(context: Context, override val packageName: String, handler: Handler) : IIconPack {
    override val title: String = if (packageName.isEmpty()) "Default" else
        context.packageManager.run { getApplicationLabel(getApplicationInfo(packageName, 0)).toString() }
}
