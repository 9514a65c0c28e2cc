/*
 * Runs a font-picking tutorial in a three-column grid whose positions index the parallel
 * typefaceFiles array, so position 1 previews and saves "digital.ttf". updateButton broadcasts a
 * TypefaceEvent for the selection. Unless the user is premium or has "typeface" unlocked, it also
 * sets locked and retypes the button as a watch-ad prompt. onEarnPointsClicked then picks watchAd
 * or applySelection, which stores the file, posts a StyleChangedEvent, dismisses and calls
 * notifyResult(true) one second later.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.os.Handler
import com.ss.aris.TerminalDefaults
import com.ss.arison.StyleChangedEvent
import com.ss.arison.payload.TypefaceEvent
import com.ss.berris.impl.AppSettings
import com.ss.views.CodingTextView
import aris.hacker.launcher.m1.R
import org.greenrobot.eventbus.EventBus

open class FontTutorial(activity: Activity, showDismiss: Boolean)
    : TutorialDialog(activity, TutorialAnalytics.key + "_TTF", true, showDismiss) {

    /**
     * Same order and length (11) as getItemImages, since both are indexed by selectedPosition.
     */
    private val typefaceFiles = arrayOf("Consolas.ttf", "digital.ttf", "future.ttf", "future2.ttf", "future3.ttf", "future4.ttf", "ubuntu.ttf", "beb.ttf", "expressway.ttf", "word.ttf", "playfair.ttf")

    /**
     * Unlocked-feature set read once at construction; the text-size subclass also checks
     * "textSize" in it.
     */
    protected val typefaceSetting = AppSettings(activity).getUnlockedFeatures()

    /**
     * Starts unlocked; updateButton locks it when the feature (typeface, or for a subclass text
     * size) is neither unlocked nor premium.
     */
    protected var locked = false

    /**
     * No-op listener for typeText, for callers that need no follow-up when typing ends.
     */
    private object FontEmptyCallback : CodingTextView.OnTypingFinishedListener {
        override fun onFinished() {

        }
    }

    override fun refresh() {
        EventBus.getDefault().post(TypefaceEvent(TerminalDefaults().typeface))
    }


    override fun onEarnPointsClicked() {
        if (locked) watchAd()
        else applySelection()
    }

    override fun getSubtitlesResId(): Int {
        return R.array.tutorial_4
    }

    override fun getItemImages(): List<Int> {
        return listOf(
                R.drawable.font_consolas,
                R.drawable.font_digital,
                R.drawable.font_future,
                R.drawable.font_future2,
                R.drawable.font_future3,
                R.drawable.font_future4,
                R.drawable.font_ubuntu,
                R.drawable.font_beb,
                R.drawable.font_expressway,
                R.drawable.font_word,
                R.drawable.font_playfair)
    }

    override fun getSpanCount() = 3

    override fun getTotalSteps() = 4

    override fun updateButton() {
        val buttonCtv = findViewById<CodingTextView>(R.id.button_ctv)
        if (!isPremium() && !typefaceSetting.contains("typeface")) {
            locked = true
            buttonCtv?.typeText(getActivity().getString(R.string.watch_ad_to_apply), FontEmptyCallback)
        }
        EventBus.getDefault().post(TypefaceEvent(typefaceFiles[selectedPosition]))
    }

    override fun applySelection() {
        super.applySelection()
        if (selectedPosition >= 0)
            // Skips storing when selectedPosition is negative; the style event, dismissal and
            // delayed notifyResult still follow.
            configs.setTerminalTypeface(typefaceFiles[selectedPosition])

        EventBus.getDefault().post(StyleChangedEvent(TerminalDefaults().style))
        dismissDialog()
        Handler().postDelayed({
            notifyResult(true)
        }, 1000)
    }
}
