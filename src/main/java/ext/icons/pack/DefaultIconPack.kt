package ext.icons.pack

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Handler
import indi.shinado.piping.addons.icons.IIconPack
import org.xmlpull.v1.XmlPullParser

/**
 * An installed icon-pack app, titled with its label; the empty package stands for the apps' own
 * icons. The pack's appfilter (res/xml/appfilter.xml) names its drawable for each app's activity,
 * as "ComponentInfo{package/activity}"; an app it does not name keeps its own icon.
 */
class DefaultIconPack(context: Context, override val packageName: String, handler: Handler) : IIconPack {
    /**
     * Looked up only on first read.
     */
    override val title: String by lazy {
        if (packageName.isEmpty()) "Default" else
            context.packageManager.run { getApplicationLabel(getApplicationInfo(packageName, 0)).toString() }
    }

    /** The pack's resources; null for the apps' own icons or a pack no longer installed. */
    private val resources by lazy {
        try {
            if (packageName.isEmpty()) null else context.packageManager.getResourcesForApplication(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    private val appFilter: Map<String, String> by lazy { readAppFilter() }

    private fun readAppFilter(): Map<String, String> {
        val filter = HashMap<String, String>()
        // With no resources the filter stays empty, so every app keeps its own icon.
        val res = resources ?: return filter
        val id = res.getIdentifier("appfilter", "xml", packageName)
        // getIdentifier gives 0 when the pack has no appfilter.
        if (id == 0) return filter
        val parser = res.getXml(id)
        // Only item tags with both attributes count; a component named twice keeps its last
        // drawable.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "item") {
                val component = parser.getAttributeValue(null, "component")
                val drawable = parser.getAttributeValue(null, "drawable")
                if (component != null && drawable != null) filter[component] = drawable
            }
        }
        return filter
    }

    override fun getIcon(context: Context, appPackage: String, activity: String): Drawable? {
        // Key such as "ComponentInfo{com.example/com.example.Main}"; the filter is non-empty only
        // when resources loaded, so the !! below holds.
        appFilter["ComponentInfo{$appPackage/$activity}"]?.let { name ->
            val id = resources!!.getIdentifier(name, "drawable", packageName)
            // A drawable the pack does not contain falls through to the app's own icon.
            if (id != 0) return resources!!.getDrawable(id, null)
        }
        // Null when the app itself is not installed.
        return try {
            context.packageManager.getApplicationIcon(appPackage)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
