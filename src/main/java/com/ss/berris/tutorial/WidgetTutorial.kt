/*
 * Runs a console-widget tutorial in a three-column grid whose positions map through widgetIds to
 * widget ids, so position 2 previews widget 3. On each call, updateButton looks up that id and
 * sets unlocked when the user is premium or the matching widget key is unlocked. It then retypes
 * the button as apply or watch-ad and posts a ConsoleWidgetIdEvent. Applying types a wait message,
 * and 200 ms after typing ends it saves the id, dismisses and calls notifyResult(true).
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.os.Handler
import com.ss.arison.payload.ConsoleWidgetIdEvent
import com.ss.berris.impl.AppSettings
import com.ss.views.CodingTextView
import aris.hacker.launcher.m1.R
import org.greenrobot.eventbus.EventBus

class WidgetTutorial(activity: Activity, showDismiss: Boolean = true)
    : TutorialDialog(activity, TutorialAnalytics.key + "_PL", false, showDismiss) {

    private val widgetSetting = AppSettings(activity).getUnlockedFeatures()

    private val previewFiles = ArrayList<Int>(arrayListOf(
            R.drawable.c_widget_coding,
            R.drawable.c_widget_matrix,
            R.drawable.c_widget_map,
            R.drawable.c_widget_notification,
            R.drawable.c_widget_ironman,
            R.drawable.c_widget_ironman2,
            R.drawable.world_map1,
            R.drawable.world_map2,
            R.drawable.world_map4))

    // Console widget ids, in the same order as previewFiles
    private val widgetIds = arrayListOf(0, 2, 3, 4, 5, 7, 8, 9, 10)

    /**
     * Saved id read at construction; refresh re-posts it so the preview returns to the current
     * widget.
     */
    private val initialWidgetId = configs.getConsoleWidgetId()

    /**
     * Recomputed per selection by updateButton; false until the first call, so an earlier click
     * goes to earnPoints.
     */
    private var unlocked = false

    /**
     * One shared runnable; it reads selectedPosition when it runs, not when the apply click
     * happened.
     */
    private val applyAfterDelayRunnable = Runnable { applySelectedWidget() }

    override fun onEarnPointsClicked() {
        if (unlocked)
            applySelection()
        else earnPoints()
    }

    override fun getSubtitlesResId(): Int{
        return R.array.tutorial_1
    }

    override fun getItemImages(): List<Int> {
        return previewFiles
    }

    override fun getSpanCount() = 3

    override fun refresh() {
        EventBus.getDefault().post(ConsoleWidgetIdEvent(initialWidgetId))
    }

    override fun getTotalSteps() = 1

    override fun applySelection() {
        super.applySelection()
        val btn = findViewById<CodingTextView>(R.id.button_ctv)
        btn?.typeText(getActivity().getString(R.string.please_wait), object : CodingTextView.OnTypingFinishedListener {
            override fun onFinished() {
                Handler().postDelayed(applyAfterDelayRunnable, 200)
            }
        })
    }

    private object WidgetEmptyCallback : CodingTextView.OnTypingFinishedListener {
        override fun onFinished() {}
    }

    override fun updateButton() {
        val buttonCtv = findViewById<CodingTextView>(R.id.button_ctv)
        val widgetId = widgetIds[selectedPosition]
        // Example: widgetId 8 checks for the key "widget8" in the unlocked set.
        if (!isPremium() && !widgetSetting.contains("widget$widgetId")) {
            unlocked = false
            buttonCtv?.typeText(getActivity().getString(R.string.watch_ad_to_apply), WidgetEmptyCallback)
        } else {
            unlocked = true
            buttonCtv?.typeText(getActivity().getString(R.string.apply), WidgetEmptyCallback)
        }

        EventBus.getDefault().post(ConsoleWidgetIdEvent(widgetId))
    }

    private fun applySelectedWidget() {
        val widgetId = widgetIds[selectedPosition]
        configs.setConsoleWidgetId(widgetId)
        dismissDialog()
        notifyResult(true)
    }
}
