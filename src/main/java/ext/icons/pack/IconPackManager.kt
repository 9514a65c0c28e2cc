package ext.icons.pack

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import indi.shinado.piping.addons.icons.ArisIconPack
import indi.shinado.piping.addons.icons.IIconPack

/**
 * Finds the installed icon-pack apps (those answering the launchers' icon-theme action) and tells
 * the listener afterwards, on the main thread.
 */
class IconPackManager {

    interface Listener {
        fun onLoaded()
    }

    val iconPacks = ArrayList<IIconPack>()

    fun init(context: Context, listener: Listener) {
        val handler = Handler(Looper.getMainLooper())
        // mapTo appends, so a second init lists every pack twice.
        context.packageManager.queryIntentActivities(Intent("org.adw.launcher.THEMES"), 0)
            .mapTo(iconPacks) { DefaultIconPack(context, it.activityInfo.packageName, handler) }
        // Posted, so the listener always runs on the main thread, after init has returned when
        // called from there.
        handler.post { listener.onLoaded() }
    }

    companion object {
        /** The pack the settings keep under name: the app's own ("aris://<drawable>"), else an installed pack or, empty, the apps' own icons. */
        @JvmStatic
        fun load(context: Context, name: String): IIconPack =
            if (name.startsWith("aris://")) ArisIconPack(context, name.removePrefix("aris://").toInt(), "")
            else DefaultIconPack(context, name, Handler(Looper.getMainLooper()))
    }
}
