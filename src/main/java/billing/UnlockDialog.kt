package billing

import android.app.Activity
import android.content.Context
import aris.hacker.launcher.m1.R

/**
 * A dialog whose choice is applied once unlocked: requestUnlock() plays a rewarded ad, and its
 * reward unlocks the dialog and enters the choice (onEnter). Cancelling it calls onDismiss.
 */
open class UnlockDialog(
    activity: Activity,
    from: String,
    cancelable: Boolean = true,
    themeRes: Int = R.style.MGDialog,
    cancelOnTouch: Boolean = true
) : BaseDialog(activity, from, cancelable, themeRes, cancelOnTouch) {

    /**
     * Set only by a reward and never reset, so once true it stays true for this dialog.
     */
    private var unlocked = false

    val hostContext: Context get() = getActivity()

    fun setDismissable(dismissable: Boolean) = setCancelable(dismissable)

    fun requestUnlock() = earnPoints()

    fun isUnlocked() = unlocked

    fun dismissTutorial() = dismiss()

    fun finishSetup() = display()

    fun tutorialKey() = getFrom()

    /**
     * The flag is set before onEnter, so onEnter already sees isUnlocked() as true.
     */
    override fun onRewarded() {
        unlocked = true
        onEnter()
    }

    open fun onEnter() {}

    /**
     * Every cancel reaches here through BaseDialog.onCancel: back, an outside touch, or the close,
     * back or cancel button.
     */
    override fun onClosed() = onDismiss()

    open fun onDismiss() {}
}
