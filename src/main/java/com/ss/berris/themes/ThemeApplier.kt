package com.ss.berris.themes

import android.app.Activity
import android.content.Context
import app.remoteconfig.RemoteConfigManager
import com.ss.aris.open.console.functionality.ITextureAris.ColorType
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.impl.AppSettings
import com.ss.berris.store.SuperThemeDialog
import indi.shinado.piping.bridge.IConfigBridge.Status
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.config.RestartEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Applies a theme: a JSON of the settings the settings screen exports (texts, colours, keyboard,
 * console, font, plugin slots) is written into the launcher's settings; keys it lacks are left
 * as they are.
 */
class ThemeApplier(private val activity: Activity? = null, private val premium: Boolean = false) {

    /**
     * Applies a stored theme. While themes are locked and this one is neither premium nor unlocked,
     * the super theme dialog asks first: its watched ads unlock the theme, a purchase makes premium.
     */
    fun apply(theme: Theme2, from: String, restart: Boolean, then: () -> Unit) {
        // The dialog is skipped for premium callers, when the lock switch is off, or when this
        // theme is already unlocked.
        if (!premium && RemoteConfigManager().getBoolean(RemoteConfigManager.KEY_LOCK_THEMES) && !ext.theme.unlock.UnlockRecords.isUnlocked(theme.themeId)) {
            SuperThemeDialog(activity!!, from, theme.screenshotUrl ?: "").showThen {
                // Watched ads unlock just this theme, under the key "theme<id>", for example
                // "theme42".
                if (it == Status.APPLIED) AppSettings(activity).unlock("theme${theme.themeId}")
                // Retries as premium so the lock check cannot show the dialog again. Any other
                // status applies nothing, and then never runs.
                if (it == Status.APPLIED || it == Status.PURCHASED) ThemeApplier(activity, true).apply(theme, from, restart, then)
            }
            return
        }
        // activity must be non-null here, or !! throws.
        applyThemeString(activity!!, theme.config ?: "{}", from)
        // This restart event carries no preview, unlike the one Theme2.apply posts.
        if (restart) EventBus.getDefault().post(RestartEvent(RestartEvent.ACTION_APPLY_THEME))
        then()
    }

    companion object {

        fun applyThemeString(context: Context, json: String, from: String) {
            // Malformed JSON throws JSONException before any setting is written.
            applyThemeJson(context, JSONObject(json), from)
        }

        /** With restart, the host restarts the launcher to show the theme. */
        fun applyThemeJson(context: Context, json: JSONObject, from: String, restart: Boolean = false) {
            val c = InternalConfigs(context)
            // A missing key leaves its setting unchanged. A present value that is not a number or
            // string of the right kind throws JSONException midway, after earlier keys were
            // already written.
            fun int(key: String, set: (Int) -> Unit) = if (json.has(key)) set(json.getInt(key)) else Unit
            fun text(key: String, set: (String) -> Unit) = if (json.has(key)) set(json.getString(key)) else Unit
            text("initText") { c.initText = it }
            text("consoleOutput") { c.consoleOutput = it }
            text("executingString") { c.executingString = it }
            text("terminalTypeface") { c.setTerminalTypeface(it) }
            int("textSize") { c.setTextSize(it) }
            // Each colour key sets one ColorType, and absent keys keep their colour.
            mapOf("colorBase" to ColorType.BASE, "colorApp" to ColorType.APP, "colorContact" to ColorType.CONTACT,
                "colorPipe" to ColorType.PIPE, "colorTheme" to ColorType.THEME,
                "consoleBarColor" to ColorType.TERMINAL_BAR, "consoleBackgroundColor" to ColorType.TERMINAL_BACKGROUND)
                .forEach { (key, type) -> int(key) { c.setTextColor(type, it) } }
            int("keyboardLayout") { c.keyboardLayout = it }
            int("keyboardButtonColor") { c.setKeyboardButtonColor(it) }
            int("keyboardBackground") { c.setKeyboardBackground(it) }
            int("keyboardTextColor") { c.setKeyboardTextColor(it) }
            int("InputMethod") { c.setInputMethod(it) }
            int("keyboardStyle") { c.setKeyboardStyle(it) }
            // The boolean keys follow the same rule: they are skipped when missing.
            if (json.has("displaySymbols")) c.setDisplaySymbols(json.getBoolean("displaySymbols"))
            if (json.has("showPlugins")) c.setShowPlugins(json.getBoolean("showPlugins"))
            int("consoleStyle") { c.consoleStyle = it }
            int("consoleWidgetId") { c.consoleWidgetId = it }
            // Plugin slots live in PluginSettings rather than InternalConfigs.
            val slots = PluginSettings(context)
            int("p_slot1") { slots.putSlot(1, it) }
            int("p_slot2") { slots.putSlot(2, it) }
            // Posted after every setting is written, so the restart sees them all.
            if (restart) EventBus.getDefault().post(RestartEvent(RestartEvent.ACTION_APPLY_THEME))
        }
    }
}
