/*
 * Extends the font tutorial with a wheel picker of text sizes 5 through 16 in its own layout,
 * previewing each wheel selection through TextSizeEvent. Applying saves the chosen size, if any,
 * before the inherited typeface save, style event and dismissal.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.view.View
import com.aigestudio.wheelpicker.WheelPicker
import com.ss.arison.payload.TextSizeEvent
import com.ss.views.CodingTextView
import aris.hacker.launcher.m1.R
import org.greenrobot.eventbus.EventBus

class TextSizeTutorial(activity: Activity, showDismiss: Boolean = true)
    : FontTutorial(activity, showDismiss) {

    /**
     * Saved size read with 11 as the argument; a value of 11 lands at wheel position 6 in
     * applyLayout.
     */
    private val initialTextSize = configs.getTextSize(11)

    private object TextSizeEmptyCallback : CodingTextView.OnTypingFinishedListener {
        override fun onFinished() {

        }
    }

    /**
     * Stays 0 until the wheel reports a selection, which lets applySelection skip saving a size.
     */
    private var selectedSize = 0

    override fun refresh() {
        super.refresh()
        EventBus.getDefault().post(TextSizeEvent(initialTextSize))
    }

    /**
     * Locks on a missing "textSize" unlock here, then super may lock again on a missing "typeface"
     * unlock, so either gap shows the watch-ad prompt.
     */
    override fun updateButton() {
        val buttonCtv = findViewById<CodingTextView>(R.id.button_ctv)
        if (!isPremium() && !typefaceSetting.contains("textSize")) {
            locked = true
            buttonCtv?.let {
                it.typeText(getActivity().getString(R.string.watch_ad_to_apply), TextSizeEmptyCallback)
            }
        }
        super.updateButton()
    }

    override fun applyLayout() {
        setContentLayout(R.layout.dialog_tutorial_text_appearance)

        val datas = mutableListOf<Int>()
        // Twelve entries: i + 5 gives 5, 6, and so on up to 16.
        for (i in 0 until 12) {
            datas.add(i + 5)
        }

        val earnButton = findViewById<View>(R.id.btn_earn_points)

        findViewById<WheelPicker>(R.id.wheelPicker)?.let {
            it.data = datas
            it.selectedItemPosition = datas.indexOf(initialTextSize)
            it.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
                override fun onWheelScrolled(offset: Int) {

                }

                override fun onWheelSelected(position: Int) {
                    earnButton?.isEnabled = true
                    selectedSize = datas[position]
                    EventBus.getDefault().post(TextSizeEvent(datas[position]))
                }

                override fun onWheelScrollStateChanged(state: Int) {

                }
            })
        }
    }

    override fun applySelection() {
        if (selectedSize > 0)
            configs.setTextSize(selectedSize)
        super.applySelection()
    }
}
