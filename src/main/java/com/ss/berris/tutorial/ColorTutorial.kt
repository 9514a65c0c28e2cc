/*
 * Shows a color-picker dialog that previews one picked color across the console text and the
 * keyboard, and saves it only when the user confirms. showTutorial builds the layout and wires the
 * picker; each color change goes through applyConfig, which keeps the color as selectedConfig and
 * posts preview events on the EventBus. The apply button calls onEnter when the "color" feature is
 * unlocked and otherwise calls requestUnlock. onEnter writes selectedConfig to InternalConfigs,
 * while onDismiss posts the stored colors again to undo the preview. Call display rather than
 * showTutorial alone, because only display sets the finish callback; otherwise it stays the no-op
 * default.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorChangedListener
import com.flask.colorpicker.slider.AlphaSlider
import com.flask.colorpicker.slider.LightnessSlider
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.payload.TextColorEvent
import com.ss.berris.impl.AppSettings
import com.ss.views.CodingTextView
import indi.shinado.piping.config.InternalConfigs

/**
 * The unlock dialog is keyed by the shared tutorial key plus "_CT", so its unlock state and
 * analytics stay separate from the other tutorials.
 */
class ColorTutorial(activity: Activity, private val showTitle: Boolean = true)
    : billing.UnlockDialog(activity, TutorialAnalytics.key + "_CT", true, aris.hacker.launcher.m1.R.style.MGDialog_Tutorial, true) {

    /**
     * Receives true when a color was saved through onEnter, and false after a dismiss or skip-all.
     */
    private var onFinished: (Boolean) -> Unit = {}
    /**
     * Holds the last previewed template and stays null until the picker reports a change; onEnter
     * then saves nothing but still finishes.
     */
    private var selectedConfig: com.ss.berris.configs.ColorTemplate? = null

    private object ColorTypingCallback : CodingTextView.Callback {
        override fun run() {}
    }

    private object ColorEmptyCallback : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {}
    }


    private val internalConfigs = InternalConfigs(activity)
    /**
     * Read once at construction, so an unlock granted while the dialog is open does not change the
     * button's branch.
     */
    private val colorUnlocked = AppSettings(activity).getUnlockedFeatures().contains("color")
    /**
     * Also read once; a value of 3 makes every path below force the keyboard text to white instead
     * of using the picked color.
     */
    private val keyboardStyle = internalConfigs.getKeyboardStyle(com.ss.aris.KeyboardSettings().keyboardStyle)
    /**
     * Stays true until the first color change, so the button label is swapped at most once per
     * dialog.
     */
    private var pendingApply = true

    private fun notifyFinished() {
        dismissTutorial()
        onFinished(true)
    }

    fun showTutorial() {
        setContentLayout(aris.hacker.launcher.m1.R.layout.dialog_tutorial_select_color)
        setDismissable(true)
        val button = findViewById<View>(aris.hacker.launcher.m1.R.id.btn_earn_points)

        // The apply label is typed with a no-op callback, so nothing runs when the typing ends.
        findViewById<CodingTextView>(aris.hacker.launcher.m1.R.id.button_ctv)?.typeText(hostContext.getString(aris.hacker.launcher.m1.R.string.apply), ColorTypingCallback)

        button?.setOnClickListener {
            if (colorUnlocked) {
                onEnter()
            } else {
                requestUnlock()
            }
        }

        val colorPicker = findViewById<ColorPickerView>(aris.hacker.launcher.m1.R.id.colorPicker)
        // The sliders are attached to the picker, so alpha and lightness changes also arrive
        // through onColorChanged.
        colorPicker?.setAlphaSlider(findViewById<AlphaSlider>(aris.hacker.launcher.m1.R.id.alpha_slider))
        colorPicker?.setLightnessSlider(findViewById<LightnessSlider>(aris.hacker.launcher.m1.R.id.lightness_slider))
        colorPicker?.addOnColorChangedListener(object : OnColorChangedListener {
            override fun onColorChanged(color: Int) {
                // One color fills all four slots; picking 0xFF00FF00 makes the base, theme, pipe
                // and keyboard colors all that green.
                applyConfig(com.ss.berris.configs.ColorTemplate(color, color, color, color))
            }
        })

        findViewById<View>(aris.hacker.launcher.m1.R.id.btn_dismiss)?.setOnClickListener { onDismiss() }

        if (!showTitle) {
            findViewById<TextView>(aris.hacker.launcher.m1.R.id.tutorial_title)?.setText(aris.hacker.launcher.m1.R.string.config)
        }

        finishSetup()
    }

    /**
     * The action is stored before showTutorial builds the views, so later clicks report to it.
     */
    fun display(showSkipAll: Boolean, action: (Boolean) -> Unit = ColorEmptyCallback) {
        onFinished = action
        showTutorial()

        if (showSkipAll) {
            findViewById<TextView>(aris.hacker.launcher.m1.R.id.btn_skip)?.apply {
                setText(aris.hacker.launcher.m1.R.string.skip_all)
            }?.setOnClickListener {
                // Skip-all closes the page and reports it as not applied.
                this@ColorTutorial.dismissTutorial()
                onFinished(false)
                TutorialAnalytics.logEvent(hostContext, this@ColorTutorial.tutorialKey() + "_skip_all")
            }
        }
    }

    /**
     * Undoes the live preview by posting the colors read from InternalConfigs, with the
     * KeyboardSettings and ThemeSettings values passed as defaults. It uses the same style-3
     * branch as applyConfig, so the preview and the restore touch the same events.
     */
    override fun onDismiss() {
        super.onDismiss()

        val defaultConfig = com.ss.aris.KeyboardSettings()
        val defaultConsole = com.ss.aris.ThemeSettings()
        if (keyboardStyle == 3) {
            org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.berris.configs.settings.KeyboardTextColorEvent(Color.WHITE))
            org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.berris.configs.settings.KeyboardButtonColorEvent(internalConfigs.getKeyboardButtonColor(defaultConfig.keyboardButtonColor)))
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.berris.configs.settings.KeyboardTextColorEvent(internalConfigs.getKeyboardTextColor(defaultConfig.keyboardTextColor)))
            org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.berris.configs.settings.KeyboardButtonColorEvent(internalConfigs.getKeyboardButtonColor(defaultConfig.keyboardButtonColor)))
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, internalConfigs.getTextColor(ITextureAris.ColorType.BASE, defaultConsole.baseColor)))
        org.greenrobot.eventbus.EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.THEME, internalConfigs.getTextColor(ITextureAris.ColorType.THEME, defaultConsole.themeColor)))
        org.greenrobot.eventbus.EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.PIPE, internalConfigs.getTextColor(ITextureAris.ColorType.PIPE, defaultConsole.pipeColor)))
        dismissTutorial()
        // Reported as not applied, even if a color had been previewed.
        onFinished(false)
    }

    /**
     * Preview only: nothing is persisted here, and the values reach storage only through onEnter.
     */
    private fun applyConfig(config: com.ss.berris.configs.ColorTemplate) {
        // The button switches to the ad prompt on the first color change only
        if (pendingApply) {
            pendingApply = false
            // The label changes only when neither the dialog's own unlock nor the "color" feature
            // is unlocked.
            if (!isUnlocked() && !colorUnlocked) {
                findViewById<CodingTextView>(aris.hacker.launcher.m1.R.id.button_ctv)?.typeText(hostContext.getString(aris.hacker.launcher.m1.R.string.watch_ad_to_apply), ColorTypingCallback)
            }
        }

        // Each change overwrites the last one, so onEnter saves whatever color was previewed most
        // recently.
        selectedConfig = config
        if (keyboardStyle == 3) {
            org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.berris.configs.settings.KeyboardButtonColorEvent(config.keyboardColor))
            org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.berris.configs.settings.KeyboardTextColorEvent(Color.WHITE))
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.berris.configs.settings.KeyboardTextColorEvent(config.keyboardColor))
            org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.berris.configs.settings.KeyboardButtonColorEvent(config.keyboardColor))
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, config.baseColor))
        org.greenrobot.eventbus.EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.THEME, config.themeColor))
        org.greenrobot.eventbus.EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.PIPE, config.pipeColor))
    }

    /**
     * Persists the previewed colors using the same style-3 rule as the preview.
     */
    override fun onEnter() {
        selectedConfig?.let {
            internalConfigs.setTextColor(ITextureAris.ColorType.PIPE, it.pipeColor)
            internalConfigs.setTextColor(ITextureAris.ColorType.BASE, it.baseColor)
            internalConfigs.setTextColor(ITextureAris.ColorType.THEME, it.themeColor)

            if (keyboardStyle == 3) {
                internalConfigs.setKeyboardButtonColor(it.keyboardColor)
                internalConfigs.setKeyboardTextColor(Color.WHITE)
            } else {
                internalConfigs.setKeyboardButtonColor(it.keyboardColor)
                internalConfigs.setKeyboardTextColor(it.keyboardColor)
            }
        }

        // Runs even when selectedConfig is null, and still reports true.
        notifyFinished()
    }
}
