/*
 * Lets the user pick one of four result-view layouts shown in a single row. Unlike the other
 * tutorials, each selection writes straight to configs through setResultView and posts a
 * ResultViewEvent so listeners pick up the change. refresh writes back the value saved at
 * construction to undo that. onEnter only dismisses and reports true, because the choice is
 * already stored.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.view.View
import com.ss.berris.impl.AppSettings
import com.ss.views.CodingTextView

class ResultTutorial(activity: Activity, shouldRegister: Boolean = true) : TutorialDialog(activity, TutorialAnalytics.key + "_RS", true, shouldRegister) {

    private val resultUnlocked = AppSettings(activity).getUnlockedFeatures().contains("result")
    /**
     * Read once at construction and used as the value refresh restores.
     */
    private var savedResultView = configs.getResultView()
    override fun refresh() {
        configs.setResultView(savedResultView)
        org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.arison.result.horizontal.ResultViewEvent())
    }

    override fun onEarnPointsClicked() {
        if (resultUnlocked) {
            onEnter()
        } else {
            requestUnlock()
        }
    }

    override fun showTutorial() {
        super.showTutorial()
        // In tutorial mode the subtitle view is hidden after the base class has built the layout.
        if (isTutorialMode) {
            findViewById<View>(aris.hacker.launcher.m1.R.id.tutorial_subtitle)?.visibility = View.GONE
        }
    }

    override fun getItemImages() = listOf(aris.hacker.launcher.m1.R.drawable.results_1, aris.hacker.launcher.m1.R.drawable.results_2, aris.hacker.launcher.m1.R.drawable.results_3, aris.hacker.launcher.m1.R.drawable.results_4)

    override fun getSpanCount() = 4

    override fun updateButton() {
        if (!isUnlocked() && !resultUnlocked) {
            val ctv = findViewById<CodingTextView>(aris.hacker.launcher.m1.R.id.button_ctv)
            ctv?.typeText(hostContext.getString(aris.hacker.launcher.m1.R.string.watch_ad_to_apply), ResultWatchAdAction)
        }
        // Stored immediately, not only on confirm, so an exit without refresh leaves the previewed
        // layout saved.
        configs.setResultView(selectedPosition)
        org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.arison.result.horizontal.ResultViewEvent())
    }

    private object ResultWatchAdAction : CodingTextView.Callback {
        override fun run() {}
    }

    override fun getTotalSteps() = 5

    override fun getSubtitlesResId() = aris.hacker.launcher.m1.R.array.tutorial_5

    override fun onEnter() {
        super.onEnter()
        dismissTutorial()
        notifyResult(true)
    }
}
