package billing

import android.app.Activity
import android.view.View
import aris.hacker.launcher.m1.R

/**
 * A dialog of the settings and the tutorials: its own layout with optional close (btn_close) and
 * back (btn_back) buttons, which cancel; load() starts the rewarded ad and onLoaded() follows when
 * it has loaded.
 */
open class BaseDialog(
    activity: Activity,
    from: String,
    cancelable: Boolean = true,
    themeRes: Int = R.style.MGDialog,
    cancelOnTouch: Boolean = true
) : RewardedAdDialog(activity, from, cancelable, themeRes, cancelOnTouch) {

    /**
     * Call this before setShowClose and setShowBack, because their buttons are looked up in the
     * layout it sets. A layout without either button just skips it. Both buttons cancel, so
     * onClosed follows.
     */
    fun setContentLayout(layout: Int) {
        setLayout(layout)
        findViewById<View?>(R.id.btn_close)?.setOnClickListener { onCancel() }
        findViewById<View?>(R.id.btn_back)?.setOnClickListener { onCancel() }
    }

    fun setShowClose(show: Boolean) {
        findViewById<View?>(R.id.btn_close)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShowBack(show: Boolean) {
        findViewById<View?>(R.id.btn_back)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showDialog() = display()

    fun dismissDialog() = dismiss()

    fun getAnalyticsTag() = getFrom()

    /**
     * The watch button is routed through load(), so a subclass can wrap the loading by overriding
     * load(). load() calls the base startLoading, not this override, so it does not loop back
     * here.
     */
    override fun startLoading() = load()

    open fun load() = super.startLoading()

    /**
     * onLoaded() runs after the button leaves its busy state and before the video is shown.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        onLoaded()
    }

    open fun onLoaded() {}

    override fun onCancel() {
        super.onCancel()
        onClosed()
    }

    open fun onClosed() {}
}
