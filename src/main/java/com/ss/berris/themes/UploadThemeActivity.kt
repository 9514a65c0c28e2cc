/*
 * Sets no layout: builds one theme record, saves it in the background and closes once the save
 * answers, showing the outcome as a long toast. The config column holds export's JSON as a string,
 * which ThemeApplier.applyThemeString reads back key by key. export asks InternalConfigs for each
 * setting with a default taken from the launch Bundle; a key missing from that Bundle gives a
 * default of 0.
 */
package com.ss.berris.themes

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import aris.hacker.launcher.m1.R
import com.ss.aris.DefaultTheme
import com.ss.aris.open.console.functionality.ITextureAris.ColorType
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.ThemeArgs
import com.ss.berris.impl.AppSettings
import com.ss.berris.saas.LeanCloudObject
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.ISucceedCallback
import org.json.JSONObject

/**
 * Uploads the user's current theme to the cloud store's "Themes" table, or "TestThemes" with
 * "isTestServer", then closes: the settings as the settings screen exports them, each over the
 * launcher's default it was started with (ThemeArgs), titled with the user's name.
 */
class UploadThemeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without extras the empty Bundle is used: every default in export is then 0 and the
        // record goes to "Themes".
        val extras = intent.extras ?: Bundle()
        val c = InternalConfigs(this)
        val themeRecord = LeanCloudObject()
        themeRecord.setName(if (extras.getBoolean("isTestServer")) "TestThemes" else "Themes")
        // The id is the time in whole seconds, e.g. 12345678 ms gives 12345, so two uploads in the
        // same second share an id.
        themeRecord.put("themeId", (System.currentTimeMillis() / 1000).toInt())
        // A null or empty user name falls back to the app's name.
        themeRecord.put("title", c.userName?.ifEmpty { null } ?: getString(R.string.app_name))
        // The wallpaper is the one stored for this package, else DefaultTheme's.
        themeRecord.put("config", export(this, extras, AppSettings(this).getWallpaper(packageName) ?: DefaultTheme().wallpaper).toString())
        themeRecord.save(object : ISucceedCallback {
            // Both outcomes go through done: success shows the new row's id, failure shows the
            // message, and either one closes the activity.
            override fun onSucceed(id: String?) = done(id ?: "")

            override fun onFail(msg: String?) = done(msg ?: "")
        })
    }

    private fun done(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        finish()
    }

    companion object {
        /**
         * The user's current theme under the keys ThemeApplier reads, each setting over its default in
         * the launcher's ThemeArgs; the settings screen's sync and upload rows export it too.
         */
        fun export(context: Context, defaults: Bundle, wallpaper: String) = JSONObject().apply {
            val c = InternalConfigs(context)
            put("wallpaper", wallpaper)
            put("initText", c.initText)
            put("consoleOutput", c.consoleOutput)
            put("executingString", c.executingString)
            // The default for each setting sits in the Bundle under that setting's ThemeArgs key.
            put("textSize", c.getTextSize(defaults.getInt(ThemeArgs.KEY_TEXT_SIZE)))
            mapOf("colorBase" to ColorType.BASE, "colorApp" to ColorType.APP, "colorContact" to ColorType.CONTACT,
                "colorPipe" to ColorType.PIPE, "colorTheme" to ColorType.THEME,
                "consoleBarColor" to ColorType.TERMINAL_BAR, "consoleBackgroundColor" to ColorType.TERMINAL_BACKGROUND)
                .forEach { (key, type) -> put(key, c.getTextColor(type, defaults.getInt(ThemeArgs.KEY_TEXT_COLOR + type))) }
            put("keyboardLayout", c.keyboardLayout)
            put("keyboardButtonColor", c.getKeyboardButtonColor(defaults.getInt(ThemeArgs.KEY_KEYBOARD_BUTTON_COLOR)))
            put("keyboardBackground", c.getKeyboardBackground(defaults.getInt(ThemeArgs.KEY_KEYBOARD_BACKGROUND)))
            put("keyboardTextColor", c.getKeyboardTextColor(defaults.getInt(ThemeArgs.KEY_KEYBOARD_TEXT_COLOR)))
            put("InputMethod", c.getInputMethod(defaults.getInt(ThemeArgs.KEY_INPUT_METHOD)))
            put("keyboardStyle", c.getKeyboardStyle(defaults.getInt(ThemeArgs.KEY_KEYBOARD_STYLE)))
            // These flags, the console style and the keyboard layout are read with no Bundle
            // default.
            put("displaySymbols", c.displaySymbols())
            put("showPlugins", c.showPlugins())
            put("consoleStyle", c.consoleStyle)
            put("terminalTypeface", c.getTerminalTypeface(DefaultTheme().typeface))
            // Slots 1 and 2 go under p_slot1 and p_slot2, the keys ThemeApplier writes back
            // through putSlot.
            PluginSettings(context).let {
                put("p_slot1", it.getSlot(1))
                put("p_slot2", it.getSlot(2))
            }
            put("consoleWidgetId", c.consoleWidgetId)
        }
    }
}
