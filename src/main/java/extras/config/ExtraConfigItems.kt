package extras.config

import android.content.Context
import com.ss.berris.configs.ConfigItem

/**
 * Settings rows a flavour of the app adds at the end of the settings screen; this one adds none.
 */
object ExtraConfigItems {
    /**
     * Always empty, so callers can append it without checking.
     */
    fun create(context: Context): Collection<ConfigItem> = emptyList()
}
