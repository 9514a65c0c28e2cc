package com.ss.berris.ads

/**
 * Ad configuration. No ad settings are set in this build, so the value reported with unlocks is
 * empty.
 */
object AdConfig {
    val settings = Settings()

    class Settings {
        fun getReportValue() = ""
    }
}
