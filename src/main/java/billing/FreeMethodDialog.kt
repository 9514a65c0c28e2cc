package billing

import android.app.Activity
import android.app.Dialog
import android.view.View
import aris.hacker.launcher.m1.R
import com.ss.arison.a3is.SetHomeHintActivity
import com.ss.berris.store.GoPremiumFreeActivity
import indi.shinado.piping.bridge.IConfigBridge.Status

/**
 * The free ways to premium. MODE_SET_DEFAULT asks to set this launcher as the default home (OK
 * opens the home settings with their hint over them, reported APPLIED); MODE_FREE_METHOD offers
 * earning it by watching ads (OK opens the go-premium-free screen, reported GO_EARN_POINTS). Any
 * other close reports NONE.
 */
class FreeMethodDialog(private val activity: Activity, private val from: String, private val mode: Int) :
    Dialog(activity, R.style.MGDialog) {

    /**
     * This stays NONE unless OK is tapped, so back, an outside touch and the negative button all
     * report NONE.
     */
    private var status = Status.NONE
    private var callback: (Status) -> Unit = {}

    init {
        // Any mode other than MODE_SET_DEFAULT gets the free-method layout and its OK path.
        setContentView(if (mode == MODE_SET_DEFAULT) R.layout.dialog_set_default_home_free_unlock else R.layout.dialog_free_method)
        findViewById<View>(R.id.btn_positive).setOnClickListener {
            if (mode == MODE_SET_DEFAULT) {
                status = Status.APPLIED
                // The status is already APPLIED if opening the home settings throws, and the
                // dialog still closes.
                try {
                    SetHomeHintActivity.startOverHomeSettings(activity)
                } catch (ignored: Exception) {
                }
            } else {
                status = Status.GO_EARN_POINTS
                GoPremiumFreeActivity.launch(activity, "FM_$from")
            }
            dismiss()
        }
        findViewById<View>(R.id.btn_negative).setOnClickListener { dismiss() }
        setOnDismissListener {
            // This is logged once per close. For example, mode 1 opened from "menu" with OK tapped
            // gives free_method1_menu_GO_EARN_POINTS.
            EventTracker.logEvent(activity, "free_method${mode}_${from}_$status")
            callback(status)
        }
    }

    fun setCallback(callback: (Status) -> Unit) {
        this.callback = callback
    }

    companion object {
        const val MODE_SET_DEFAULT = 0
        const val MODE_FREE_METHOD = 1
    }
}
