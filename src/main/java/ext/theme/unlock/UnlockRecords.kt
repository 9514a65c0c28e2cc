package ext.theme.unlock

import com.ss.berris.impl.AppSettings
import com.ss.common.DefaultApplication

/**
 * Which themes the user unlocked one by one: "theme<id>" among the unlocked keys.
 */
object UnlockRecords {
    /**
     * Exact match on ";"-split keys, so "theme1" does not count as "theme12".
     */
    fun isUnlocked(themeId: Int) =
        AppSettings(DefaultApplication.getInstance()).getUnlockedFeatures().split(";").contains("theme$themeId")
}
