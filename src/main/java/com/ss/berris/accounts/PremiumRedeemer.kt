/*
 * Redeems a premium code against a remote "Premium" table and, on success, marks both the app and
 * the user as premium. Both entry points, showRedeemDialog and redeem, register the object on the
 * default EventBus before queryPremiumCode looks up the code. A found record goes to
 * ensureLoggedIn, which either uses the current user or starts a login and stores the rest of the
 * flow in onLoginCallback until onUserLogin receives the login event. verifyRedeem then either
 * claims an unclaimed record and flags the user's record as VIP, or accepts a record already bound
 * to the same user. The shared loadingDialog opens when the query starts and is closed on the
 * error and success paths.
 */
package com.ss.berris.accounts

import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import aris.hacker.launcher.m1.R
import com.ss.berris.impl.AppSettings
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.events.PremiumChangedEvent
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * All dialogs, queries and settings use the given Context, so it must be able to show dialogs.
 */
class PremiumRedeemer(activity: Context) {

    val context: Context = activity
    private val userManager = UserManager(activity)
    private var loadingDialog: Dialog? = null
    /**
     * Holds the pending continuation while a login runs. It defaults to a no-op, so a login event
     * with no redemption waiting does nothing.
     */
    private var onLoginCallback: (UserInfo?) -> Unit = {}

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun showLoading(title: Int) {
        // The ContextThemeWrapper applies the AppCompat dialog theme whatever the theme of the
        // host context.
        loadingDialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.Theme_AppCompat_Dialog))
                .setTitle(title)
                .setView(R.layout.dialog_loading).show()
    }

    private fun showPremiumDialog() {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_become_premium)
        dialog.show()
        dialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * The platform is always passed as an empty string, which verifyRedeem writes into a record it
     * claims.
     */
    private fun ensureLoggedIn(code: String, obj: ISObject, then: () -> Unit) {
        val user = userManager.user;
        if (user != null) {
            verifyRedeem(user, code, obj, "", then)
        } else {
            logRedeemEvent(context, "login")
            // continue the redemption once the login event arrives; a cancelled login ends it
            onLoginCallback = { user ->
                if (user == null) {
                    dismissLoading()
                    then()
                } else verifyRedeem(user, code, obj, "", then)
            }
            LoginActivity.startLogin(context)
        }
    }

    /**
     * The then callback is passed down every step. It runs when a failure dialog is dismissed or a
     * login is cancelled, but not after a successful redemption.
     */
    private fun queryPremiumCode(code: String, then: () -> Unit) {
        logRedeemEvent(context, "redeem")
        showLoading(R.string.loading)
        SaasFactory.getQuery(context, "Premium").equalTo("code", code).find(object : IFoundCallback {
            override fun onFailed() {
                logRedeemEvent(context, "failed3")
                showErrorStringDialog("error:3", then)
            }

            override fun found(objects: List<ISObject?>?) {
                if (objects != null && objects.isNotEmpty()) {
                    // Only the first match is used, and any duplicate records for the same code
                    // are ignored.
                    val obj = objects[0]!!
                    ensureLoggedIn(code, obj, then)
                } else {
                    logRedeemEvent(context, "notFound")
                    showErrorResDialog(R.string.redeem_code_not_found, then)
                }
            }

        })
    }

    private fun verifyRedeem(user: UserInfo, code: String, obj: ISObject, platform: String, then: () -> Unit) {
        logRedeemEvent(context, "logged_in")
        val isVip = obj.getBoolean("isVIP")
        val id = obj.getString("userId")
        // A missing or empty userId means the code is unclaimed. It is claimed by writing the
        // user's details into the record and saving it.
        if (null == id || id.isEmpty()) {
            logRedeemEvent(context, "id_nil")
            obj.put("userId", user.id);
            obj.put("nickname", user.nickName)
            obj.put("email", user.email)
            obj.put("platform", platform)
            // The package name is stored only for codes whose record is not VIP.
            if (!isVip) obj.put("packageName", context.packageName)
            obj.save(object : ISucceedCallback {
                override fun onFail(error: String?) {
                    logRedeemEvent(context, "failed2")
                    showErrorStringDialog("error:2", then)
                }

                override fun onSucceed(msg: String?) {
                    logRedeemEvent(context, "redeem1stSucceed")
                    // Success needs a second write. markUserVip flags the user's own record and
                    // then finishes through onRedeemSucceeded.
                    markUserVip(user)
                }
            })
        } else {
            // Redeeming a code already claimed by the same user succeeds again without writing
            // anything.
            if (id == user.id) {//user matched
                logRedeemEvent(context, "userIdMatched")
                onRedeemSucceeded()
            } else {
                logRedeemEvent(context, "notMatch")
                showErrorResDialog(R.string.redeem_user_not_matched, then)
            }
        }
    }

    private fun showErrorResDialog(res: Int, onDismiss: () -> Unit) {
        dismissLoading()
        AlertDialog.Builder(context)
                .setTitle(R.string.redeem_premium_failed)
                .setMessage(context.getString(R.string.redeem_premium_failed_hint, context.getString(res)))
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener { onDismiss.invoke() }
                .show()
    }

    private fun showErrorStringDialog(error: String, onDismiss: () -> Unit) {
        dismissLoading()
        AlertDialog.Builder(context)
                .setTitle(R.string.redeem_premium_failed)
                .setMessage(context.getString(R.string.redeem_premium_failed_hint, error))
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener { onDismiss.invoke() }
                .show()
    }

    private fun onRedeemSucceeded() {
        logRedeemEvent(context, "succeed")
        // Premium is stored locally and then announced through PremiumChangedEvent, so subscribers
        // can refresh before the confirmation dialog appears.
        AppSettings(context).premium = true
        EventBus.getDefault().post(PremiumChangedEvent(true))
        dismissLoading()

        showPremiumDialog()
    }

    private fun markUserVip(info: UserInfo) {
        // Finds the user record by email rather than by id, and updates only the first match. The
        // failure dialogs here never run the caller's then; their dismiss handler only closes the
        // loading dialog.
        SaasFactory.getQuery(context, "Users")
                .equalTo("email", info.email).find(object : IFoundCallback {
                    override fun onFailed() {
                        logRedeemEvent(context, "failed4")
                        showErrorStringDialog("error:4") {
                            dismissLoading()
                        }
                    }

                    override fun found(objects: List<ISObject?>?) {
                        if (objects == null || objects.isEmpty()) {
                            showErrorResDialog(R.string.redeem_user_not_found) {
                                dismissLoading()
                            }
                        } else {
                            val obj = objects[0]!!
                            obj.put("isVIP", true);
                            obj.save(object : ISucceedCallback {
                                override fun onSucceed(msg: String?) {
                                    onRedeemSucceeded()
                                }

                                override fun onFail(error: String?) {
                                    showErrorResDialog(R.string.redeem_user_update_failed) {
                                        dismissLoading()
                                    }
                                }

                            })
                        }
                    }

                })
    }

    fun showRedeemDialog(then: () -> Unit) {
        // Registering lets onUserLogin receive the login event if ensureLoggedIn has to start a
        // login. Nothing here unregisters, so the owner must call unregister.
        EventBus.getDefault().register(this)

        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_enter_redeem_code)
        dialog.setOnCancelListener { then() }
        dialog.show()

        val input = dialog.findViewById<EditText>(R.id.redeem_code_input)
        dialog.findViewById<View>(R.id.btn_go_redeem).setOnClickListener {
            // The code is sent exactly as typed, with no trimming or check for empty input.
            queryPremiumCode(input.text.toString(), then)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.cancel).setOnClickListener {
            then()
            dialog.dismiss()
        }
    }

    fun unregister() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }

    @Subscribe
    fun onUserLogin(event: UserLoginEvent) {
        logRedeemEvent(context, "logged_in")
        onLoginCallback.invoke(event.user)
        // Resetting after one use means a later, unrelated login does not resume an old
        // redemption.
        onLoginCallback = {}
    }

    companion object {
        fun logRedeemEvent(context: Context, value: String) {
            // Every step of the flow is logged under the same event name, and the value names the
            // step.
            AnalysisManager.logEventWithValue(context, "RedeemPremium", value)
        }
    }

    fun redeem(code: String) {
        // Skips the entry dialog and passes a no-op then, so the only feedback is the loading,
        // error or premium dialog.
        EventBus.getDefault().register(this)
        queryPremiumCode(code) {}
    }
}
