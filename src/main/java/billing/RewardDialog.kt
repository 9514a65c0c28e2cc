package billing

import android.app.Activity

/** A rewarded-ad dialog that cannot be dismissed by a touch outside; watchAd() plays the ad. */
open class RewardDialog(activity: Activity, from: String) : RewardedAdDialog(activity, from, false) {

    /**
     * canDismiss is false here, so neither back nor an outside touch closes the dialog.
     */
    fun setContentView(layout: Int) = setLayout(layout)

    fun showDialog() = display()

    fun watchAd() = earnPoints()
}
