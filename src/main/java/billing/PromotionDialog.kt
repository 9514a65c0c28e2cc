/*
 * Shows the promotion layout. Each button logs the choice with the mode and source, then closes
 * the dialog; "go premium" then opens the premium page with "promotion_" before the source.
 */
package billing

import android.app.Activity
import android.app.Dialog
import android.view.View
import aris.hacker.launcher.m1.R

/** Promotes premium; "go premium" opens the premium page. */
class PromotionDialog(private val activity: Activity, private val from: String, private val mode: Int) :
    Dialog(activity, R.style.MGDialog) {

    init {
        setContentView(R.layout.dialog_promotion)
        findViewById<View>(R.id.btn_go_premium).setOnClickListener {
            track("go")
            dismiss()
            BillingLauncher.launch(activity, "promotion_$from")
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            track("cancel")
            dismiss()
        }
    }

    /**
     * For example, mode 0, source home and choice go give promotion0_home_go.
     */
    private fun track(choice: String) = EventTracker.logEvent(activity, "promotion${mode}_${from}_$choice")

    companion object {
        const val DEFAULT_MODE = 0
    }
}
