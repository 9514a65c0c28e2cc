package com.ss.berris.themes

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * A theme kept on the device: its id, its screenshot, its settings JSON (as the settings screen
 * exports them) and when it was last updated.
 */
@Table(name = "Theme2")
class Theme2 : Model() {
    @JvmField @Column(name = "themeId") var themeId = 0
    @JvmField @Column(name = "screenshotUrl") var screenshotUrl: String? = null
    @JvmField @Column(name = "config") var config: String? = null
    @JvmField @Column(name = "lastUpdateTime") var lastUpdateTime = 0L
}
