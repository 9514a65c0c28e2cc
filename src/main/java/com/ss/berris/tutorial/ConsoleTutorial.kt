/*
 * Lets the user pick one of six console styles from a two-column grid, previewing each selection
 * and saving it on confirm. updateButton posts a ConsoleStyleEvent for the selected index, and
 * refresh posts the style stored at construction to undo an unsaved preview. The confirm button
 * goes to onEnter when the "console" feature is unlocked and otherwise to requestUnlock. onEnter
 * writes selectedPosition through setConsoleStyle, then dismisses and reports true.
 */
package com.ss.berris.tutorial

import android.app.Activity
import com.ss.arison.payload.ConsoleStyleEvent
import com.ss.berris.impl.AppSettings
import com.ss.views.CodingTextView

class ConsoleTutorial(activity: Activity, shouldRegister: Boolean = true) : TutorialDialog(activity, TutorialAnalytics.key + "_CS", false, shouldRegister) {

    private val consoleUnlocked = AppSettings(activity).getUnlockedFeatures().contains("console")
    /**
     * Captured once at construction; refresh uses it as the style to revert to.
     */
    private var savedConsoleStyle = configs.getConsoleStyle()

    private fun applyConsoleStyle() {
        configs.setConsoleStyle(selectedPosition)
        dismissTutorial()
        notifyResult(true)
    }

    override fun refresh() {
        // A value of -1 means nothing was selected, so there is no preview to undo.
        if (selectedPosition != -1) {
            if (selectedPosition != savedConsoleStyle) {
                org.greenrobot.eventbus.EventBus.getDefault().post(ConsoleStyleEvent(savedConsoleStyle))
            }
        }
    }

    override fun onEarnPointsClicked() {
        if (consoleUnlocked) {
            onEnter()
        } else {
            requestUnlock()
        }
    }

    /**
     * The list order is the style index that gets stored; for example, position 3 saves the style
     * shown by the window preview.
     */
    override fun getItemImages() = listOf(
            aris.hacker.launcher.m1.R.drawable.preview_console_classic,
            aris.hacker.launcher.m1.R.drawable.preview_console_terminal,
            aris.hacker.launcher.m1.R.drawable.preview_console_none,
            aris.hacker.launcher.m1.R.drawable.preview_console_window,
            aris.hacker.launcher.m1.R.drawable.preview_console_frame1,
            aris.hacker.launcher.m1.R.drawable.preview_console_frame2
    )

    override fun getSpanCount() = 2

    override fun updateButton() {
        val button = findViewById<CodingTextView>(aris.hacker.launcher.m1.R.id.button_ctv)

        // The label changes only when neither the dialog nor the "console" feature is unlocked;
        // otherwise the existing label stays.
        if (!isUnlocked() && !consoleUnlocked) {
            button?.typeText(hostContext.getString(aris.hacker.launcher.m1.R.string.watch_ad_to_apply), ConsoleWatchAdAction)
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(ConsoleStyleEvent(selectedPosition))
    }

    private object ConsoleWatchAdAction : CodingTextView.Callback {
        override fun run() {}
    }

    override fun getTotalSteps() = 2

    override fun getSubtitlesResId() = aris.hacker.launcher.m1.R.array.tutorial_2

    override fun onEnter() {
        super.onEnter()
        applyConsoleStyle()
    }
}
