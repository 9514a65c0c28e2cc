package com.ss.berris

import android.content.Context
import android.os.Bundle
import com.ryg.dynamicload.DLPlugin
import com.ss.aris.KeyboardSettings
import com.ss.aris.open.console.functionality.ITextureAris

/**
 * The settings screen's arguments for a launcher: the values its theme comes with (text colours,
 * keyboard), which the screen shows where nothing is stored yet.
 */
class ConfigBundleBuilder {
    /**
     * Colour keys are added only for ITextureAris launchers. The keyboard keys are always added.
     */
    fun build(context: Context, launcher: DLPlugin, pkg: String): Bundle {
        val bundle = Bundle()
        if (launcher is ITextureAris) {
            // There is one key per ColorType: KEY_TEXT_COLOR followed by the type's string form.
            ITextureAris.ColorType.values().forEach { bundle.putInt(ThemeArgs.KEY_TEXT_COLOR + it, launcher.getDefaultTextColor(it)) }
        }
        // The keyboard values come from a new KeyboardSettings, not from the launcher.
        val keyboard = KeyboardSettings()
        bundle.putInt(ThemeArgs.KEY_INPUT_METHOD, keyboard.inputMethod)
        bundle.putInt(ThemeArgs.KEY_KEYBOARD_BACKGROUND, keyboard.keyboardBackground)
        bundle.putInt(ThemeArgs.KEY_KEYBOARD_BUTTON_COLOR, keyboard.keyboardButtonColor)
        bundle.putInt(ThemeArgs.KEY_KEYBOARD_STYLE, keyboard.keyboardStyle)
        bundle.putInt(ThemeArgs.KEY_KEYBOARD_TEXT_COLOR, keyboard.keyboardTextColor)
        return bundle
    }
}
