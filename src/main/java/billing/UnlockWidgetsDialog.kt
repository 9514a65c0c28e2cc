/*
 * show() stores the callback, builds the layout and displays it. "Watch ad" runs the rewarded-ad
 * flow of RewardedAdDialog, whose onRewarded hook logs, closes and runs the callback. "Go premium"
 * logs, closes, then opens the premium page with the same source.
 */
package billing

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.TextView
import aris.hacker.launcher.m1.R

/**
 * Offers the console widgets for one rewarded ad, or premium: the reward runs [then]; premium
 * opens the premium page.
 */
class UnlockWidgetsDialog(activity: Activity, from: String) : RewardedAdDialog(activity, from, true) {

    private var then: () -> Unit = {}

    fun show(then: () -> Unit) {
        this.then = then
        EventTracker.logEvent(getContext(), "unlock_widgets_${getFrom()}_show")
        setLayout(R.layout.dialog_earn_point_to_unlock)
        findViewById<TextView?>(R.id.hint_tv)?.text =
            Html.fromHtml(getContext().getString(R.string.unlock_widget_watching_ad, PurchaseInfo.getPrice()))
        findViewById<View?>(R.id.btn_earn_points)?.setOnClickListener { earnPoints() }
        findViewById<View?>(R.id.btn_go_premium)?.setOnClickListener {
            EventTracker.logEvent(getContext(), "unlock_widgets_${getFrom()}_premium")
            dismiss()
            BillingLauncher.launch(getActivity(), getFrom())
        }
        display()
    }

    override fun onRewarded() {
        EventTracker.logEvent(getContext(), "unlock_widgets_${getFrom()}_rewarded")
        dismiss()
        then()
    }
}
