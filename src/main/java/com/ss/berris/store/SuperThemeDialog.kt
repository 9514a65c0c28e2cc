/*
 * Extends EarnPointDialog so that a super theme unlocks only after a number of ad watches, with
 * the required count read from remote config. showDialog fills the layout with the price, the
 * required count, the current progress and a banner, then calls the base setupButtons and display.
 * Each onWatched raises the count, moves the progress bar and sets status to WATCHED. Once the
 * count reaches the requirement, it sets REWARDED and enables the button instead. In test mode a
 * watch click counts as a watch without any ad.
 */
package com.ss.berris.store

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import aris.hacker.launcher.m1.R
import billing.PurchaseInfo
import com.ss.arison.views.CodeHighlighter
import com.ss.berris.impl.DebugConfig
import com.ss.common.WrapImageLoader
import com.ss.views.CodingTextView
import com.ss.views.ProgressLineView
import indi.shinado.piping.bridge.IConfigBridge
import app.remoteconfig.RemoteConfigManager

class SuperThemeDialog(
    activity: Activity,
    from: String,
    previewUrl: String,
    canDismiss: Boolean = false,
) : EarnPointDialog(activity, from, previewUrl, canDismiss) {

    /**
     * Kept per dialog instance, starting at 0; nothing here saves it.
     */
    private var watchCount: Int = 0

    private val remote = RemoteConfigManager()

    /**
     * Read once when the dialog is constructed, so later remote changes don't affect an open
     * dialog.
     */
    private val watchCountRequired: Int = remote.getInt(RemoteConfigManager.sThemeCount2apply)

    override fun showDialog() {
        log("show????")
        setLayout(R.layout.dialog_earn_point_super_themes)
        findViewById<TextView>(R.id.apply_super_theme_subtitle)?.also {
            it.text = CodeHighlighter.highlight(
                context.getString(
                    R.string.apply_super_theme_4_free_content,
                    PurchaseInfo.Instance.getPrice(),
                    watchCountRequired,
                )
            )
        }

        findViewById<TextView>(R.id.hint_ctv)?.text =
            context.getString(R.string.watch_ads_to_apply_super_theme, watchCount, watchCountRequired)

        WrapImageLoader.getInstance().displayImage(previewUrl, findViewById<ImageView>(R.id.banner))

        setupButtons()
        display()
    }

    override fun isEligibleForApply() = false

    override fun onWatchClick() {
        if (DebugConfig.isTestMode()) {
            onWatched()
        } else {
            super.onWatchClick()
        }
    }

    override fun onWatched() {
        watchCount++
        val left = watchCountRequired - watchCount
        // Float division followed by toInt truncates; for example, with 3 required, the second
        // watch gives 66.67, which becomes 66.
        val percent = watchCount.toFloat() / watchCountRequired * 100
        findViewById<ProgressLineView>(R.id.progressLineView)?.setProgress(percent.toInt())
        // Using >= keeps the status REWARDED for any watches beyond the required count.
        if (watchCount >= watchCountRequired) {
            status = IConfigBridge.Status.REWARDED
            findViewById<TextView>(R.id.hint_ctv)?.setText(R.string.ready_to_apply)
            enableButton()
        } else {
            status = IConfigBridge.Status.WATCHED
            findViewById<TextView>(R.id.hint_ctv)?.text =
                context.getString(R.string.watch_ads_to_apply_super_theme, watchCount, watchCountRequired)
            // With 3 required, after the first watch left is 2, and the button types the "watch 2
            // more" text.
            findViewById<CodingTextView>(R.id.button_ctv)
                ?.typeText(context.getString(R.string.watch_x_more_to_unlock, left), NoOpFinishListener)
        }
    }
}
