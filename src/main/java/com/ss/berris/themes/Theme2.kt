package com.ss.berris.themes

import android.app.Activity
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.saas.ISObject
import org.greenrobot.eventbus.EventBus

/**
 * A theme kept on the device: its id, its screenshot, its settings JSON (as the settings screen
 * exports them) and when it was last updated; the home screen also keeps its title. Those of the
 * cloud store are made from its Themes table and kept once fetched.
 */
@Table(name = "Theme2")
class Theme2 : Model {
    @JvmField @Column(name = "themeId") var themeId = 0
    @JvmField @Column(name = "screenshotUrl") var screenshotUrl: String? = null
    @JvmField @Column(name = "config") var config: String? = null
    @JvmField @Column(name = "lastUpdateTime") var lastUpdateTime = 0L
    @JvmField @Column(name = "title") var title: String? = null

    /**
     * ActiveAndroid needs this no-argument constructor to load rows.
     */
    constructor() : super()

    /** A theme as the cloud store's Themes table holds it. */
    constructor(theme: ISObject) : super() {
        themeId = theme.getInt("themeId")
        title = theme.getString("title")
        screenshotUrl = theme.getString("preview")
        // An empty config becomes null, and ThemeApplier treats a null config as "{}".
        config = theme.getString("config")?.ifEmpty { null }
        // updatedAt in epoch milliseconds, the value the theme lists sort by.
        lastUpdateTime = theme.getDate("updatedAt").time
    }

    val serverId get() = themeId

    fun title() = title ?: ""

    fun previewUrl() = screenshotUrl ?: ""

    fun lastUpdateTime() = lastUpdateTime

    /** Whether no theme with this id is kept on the device yet. */
    fun isNew() = Select().from(Theme2::class.java).where("themeId = ?", themeId).execute<Theme2>().isEmpty()

    fun persist() {
        save()
    }

    /** Applies the theme's settings through ThemeApplier (a locked theme asks first) and has the host restart the launcher with its preview. */
    fun apply(activity: Activity, from: String, premium: Boolean, then: () -> Unit = {}) {
        // Passes restart false because the event below carries the preview and the source instead.
        // then runs only once the theme is applied, never when the lock dialog closes without an
        // unlock.
        ThemeApplier(activity, premium).apply(this, from, false) {
            EventBus.getDefault().post(RestartEvent(RestartEvent.ACTION_APPLY_THEME, previewUrl(), from))
            then()
        }
    }
}
