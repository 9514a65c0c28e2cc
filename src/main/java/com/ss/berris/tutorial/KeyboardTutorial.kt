/*
 * Runs a keyboard-style tutorial over a two-column grid of six previews, where the grid position
 * is itself the stored keyboard style, so position 3, the solid preview, is style 3. updateButton
 * previews the selection by posting a button-colour event, then a KeyboardStyleEvent. The colour
 * is white for style 3 and the stored colour otherwise. Non-premium users without "keyboard"
 * unlocked see a watch-ad prompt, and onEarnPointsClicked re-checks the same condition to choose
 * applySelection or watchAd.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Color
import com.ss.aris.KeyboardDefaults
import com.ss.berris.configs.settings.KeyboardButtonColorEvent
import com.ss.berris.configs.settings.KeyboardStyleEvent
import com.ss.berris.impl.AppSettings
import com.ss.views.CodingTextView
import aris.hacker.launcher.m1.R
import org.greenrobot.eventbus.EventBus

class KeyboardTutorial(activity: Activity, showDismiss: Boolean)
    : TutorialDialog(activity, TutorialAnalytics.key + "_KB", true, showDismiss, false) {

    /**
     * Read once at construction, so an unlock that happens while the dialog is open is not seen
     * here.
     */
    private val keyboardUnlocked = AppSettings(activity).getUnlockedFeatures().contains("keyboard")

    private val config = KeyboardDefaults()

    /**
     * Read once and used for every preview except the solid style.
     */
    private val buttonColor = configs.getKeyboardButtonColor(config.buttonColor)

    private object KeyboardEmptyCallback : CodingTextView.OnTypingFinishedListener {
        override fun onFinished() {

        }
    }

    override fun refresh() {
        // Restores the preview to the saved style, using the same white-for-style-3 rule as
        // updateButton.
        val defaultStyle = configs.getKeyboardStyle(config.style)
        if (defaultStyle == 3)
            EventBus.getDefault().post(KeyboardButtonColorEvent(Color.WHITE))
        else EventBus.getDefault().post(KeyboardButtonColorEvent(buttonColor))
        EventBus.getDefault().post(KeyboardStyleEvent(defaultStyle))
    }

    override fun onEarnPointsClicked() {
        if (keyboardUnlocked || isPremium())
            applySelection()
        else watchAd()
    }

    override fun getSubtitlesResId(): Int{
        return R.array.tutorial_6
    }

    override fun getSpanCount() = 2

    override fun getItemImages(): List<Int> {
        return listOf(
                R.drawable.preview_keyboard_rect,
                R.drawable.preview_keyboard_line,
                R.drawable.preview_keyboard_none,
                R.drawable.preview_keyboard_solid,
                R.drawable.preview_keyboard_rect2,
                R.drawable.preview_keyboard_oval)
    }

    override fun getTotalSteps() = 5

    override fun updateButton() {

        val buttonCtv = findViewById<CodingTextView>(R.id.button_ctv)
        if (!isPremium() && !keyboardUnlocked) {
            buttonCtv?.typeText(getActivity().getString(R.string.watch_ad_to_apply), KeyboardEmptyCallback)
        }
        if (selectedPosition == 3) {
            EventBus.getDefault().post(KeyboardButtonColorEvent(Color.WHITE))
        } else EventBus.getDefault().post(KeyboardButtonColorEvent(buttonColor))
        EventBus.getDefault().post(KeyboardStyleEvent(selectedPosition))
    }

    override fun applySelection() {
        super.applySelection()
        applyStyle()
    }

    /**
     * Style 3 also forces white keyboard text before the style index is saved. The dialog then
     * closes and calls notifyResult(true) at once, with no delay like the font tutorial's one
     * second.
     */
    private fun applyStyle() {
        if (selectedPosition == 3)
            configs.setKeyboardTextColor(Color.WHITE)
        configs.setKeyboardStyle(selectedPosition)
        dismissDialog()
        notifyResult(true)
    }
}
