/*
 * Runs the sign-in screen. It shows a login dialog, passes the tap to an AbsLogin provider, and on
 * the provider's success looks the user up in the Users table by email, phone or platform id. A
 * found record has its points merged with the local ones and its applied themes unioned and saved,
 * then goes through a VIP check; a missing record is created by signUpAccount. Successful paths
 * end in completeLogin, which stores the user through UserManager and finishes. While pending is
 * true, dismissing a login dialog counts as cancelling: UserLoginEvent(null) is posted and the
 * activity finishes.
 */
package com.ss.berris.accounts

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import aris.hacker.launcher.m1.R

import app.remoteconfig.RemoteConfigManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.DebugConfig
import com.ss.berris.policy.PolicyActivity
import com.ss.berris.saas.LeanCloudObject
import com.ss.berris.saas.LeanCloudQuery
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.home.EmptyDismissListener
import com.ss.berris.profile.ProfileDialog
import com.ss.berris.profile.UserInfoMapper
import com.ss.common.base.ActivityInitializer
import com.ss.common.base.BaseActivity

import indi.shinado.piping.account.AbsLogin
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.utils.WebsiteUtil

import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {

    /**
     * The login dialog on screen now, either the premium one or the password one that replaces it;
     * completeLogin and showWelcomeBack dismiss whichever it holds.
     */
    private var dialog: Dialog? = null
    /**
     * Read from the "flag" extra; 3 and 5 swap the dialog texts, and 3 also routes users without a
     * profile picture to ProfileDialog.
     */
    private var loginFlag = 0
    /**
     * Read from the "from" extra; it is only passed on to ProfileDialog.
     */
    private var fromSource = 0

    private lateinit var userManager: UserManager

    private val login: AbsLogin = LoginProviders.DefaultLogin()
    /**
     * Set to false just before a successful login dismisses the dialog, so that dismissal does not
     * count as a cancel in the listener from bindPrivacyPolicy.
     */
    private var pending = true

    companion object LoginLauncher {
        fun startLogin(context: Context, flag: Int = 0) {
            // Sets "from" to 0 on every launch, so fromSource is 0 whenever this launcher is used.
            val intent = Intent(context, LoginActivity::class.java).putExtra("flag", flag).putExtra("from", 0)
            context.startActivity(intent)
        }

        /**
         * Passes the title and subtitle resources that showPremiumLogin puts into the dialog; flag
         * is fixed at 0, so the flag 3 and 5 texts do not override them.
         */
        fun startLoginWithContent(context: Context, titleResId: Int, contentResId: Int) {
            val intent = Intent(context, LoginActivity::class.java)
                    .putExtra("flag", 0)
                    .putExtra("contentResId", contentResId)
                    .putExtra("titleResId", titleResId)
                    .putExtra("from", 0)
                    .putExtra("directLogin", false)
            context.startActivity(intent)
        }
    }

    private fun showProfileDialog(info: UserInfo) {
        val profileDialog = ProfileDialog(this, info, 3, fromSource)
        // Closing the profile dialog ends the activity, whether or not the profile was saved.
        profileDialog.setOnDismissListener {
            logMessage("finish 2")
            finish()
        }
        profileDialog.show()
    }

    private fun createInvitationCode(): String {
        // Hex of whole seconds since the epoch, so 3,000,500 ms gives 3000 s and the code "bb8".
        // Two sign-ups in the same second get the same code.
        return System.currentTimeMillis().div(1000).toString(16)
    }

    private fun showPremiumLogin() {
        // When the debug config asks for it, no dialog is shown and the provider's login starts at
        // once.
        if (!DebugConfig.shouldLoginDirectly()) {
            dialog = Dialog(this, R.style.MGDialog)
            dialog!!.setContentView(R.layout.dialog_login_premium)
            // Extras from startLoginWithContent replace the default subtitle and title; the
            // resource passed as a default is used only if the extra is present but holds no int.
            if (intent.hasExtra("contentResId"))
                dialog!!.findViewById<TextView>(R.id.login_subtitle_tv).
                        setText(intent.getIntExtra("contentResId", R.string.aris_premium_explained))

            if (intent.hasExtra("titleResId"))
                dialog!!.findViewById<TextView>(R.id.login_title_tv).
                        setText(intent.getIntExtra("titleResId", R.string.login_to_access_your_premiumship))

            dialog!!.show()
            bindPrivacyPolicy(dialog!!)

            // Runs after show() and after the extras, so flags 3 and 5 override any title or
            // subtitle passed in the intent.
            if (loginFlag == 3) {
                dialog!!.findViewById<TextView>(R.id.login_title_tv).
                        setText(R.string.login_to_share)

                dialog!!.findViewById<TextView>(R.id.login_subtitle_tv).
                        setText(R.string.login_to_share_content)


            } else if (loginFlag == 5) {
                dialog!!.findViewById<TextView>(R.id.login_title_tv).
                        setText(R.string.login_to_apply_themes_title)

                dialog!!.findViewById<TextView>(R.id.login_subtitle_tv).
                        setText(R.string.login_to_apply_themes_subtitle)
            }

            dialog!!.findViewById<View>(R.id.btn_login).setOnClickListener {
                // Reads the field rather than the captured dialog, so the click uses whatever
                // dialog is current.
                val d = getDialog()!!
                val checked = d.findViewById<CheckBox>(R.id.checkbox).isChecked
                if (checked) {
                    // The provider reports back through the listener set in onCreate, which calls
                    // loginWithAccount.
                    getLogin().login()
                } else {
                    Toast.makeText(this@LoginActivity,
                            R.string.privacy_policy_not_agreed,
                            Toast.LENGTH_LONG).show()
                }
            }

            dialog!!.findViewById<View>(R.id.btn_login_with_pwd).setOnClickListener {
                // Clears the cancel listener before dismissing, or closing this dialog to switch
                // screens would post a null login and finish the activity.
                getDialog()!!.setOnDismissListener(EmptyDismissListener)
                getDialog()!!.dismiss()
                setDialog(Dialog(this@LoginActivity, R.style.MGDialog))
                getDialog()!!.setContentView(R.layout.dialog_login_with_pwd_4play)
                // Gives the new dialog its own policy text and the same cancel-on-dismiss
                // listener.
                bindPrivacyPolicy(getDialog()!!)
                getDialog()!!.findViewById<View>(R.id.btn_login).setOnClickListener {
                    val d = getDialog()!!
                    val checked = d.findViewById<CheckBox>(R.id.checkbox).isChecked
                    if (checked) {
                        val account = getDialog()!!.findViewById<EditText>(R.id.account_input).
                                text.toString()
                        val pwd = getDialog()!!.findViewById<EditText>(R.id.account_pwd).
                                text.toString()
                        // the built-in account is the one the remote settings give; an empty one is off
                        val remote = RemoteConfigManager()
                        // A non-empty account equal to the remote value, with a matching password,
                        // logs in as the fixed UserInfo below.
                        if (account.isNotEmpty() && account == remote.getString(RemoteConfigManager.reviewAccount)
                                && pwd == remote.getString(RemoteConfigManager.reviewPassword)) {
                            val info = UserInfo("abcd1234",
                                    "efgh5678",
                                    "test@app.example",
                                    "test user",
                                    "",
                                    0,
                                    0,
                                    "",
                                    "",
                                    "")
                            // The key "test" matches neither named case in loginWithAccount, so
                            // the lookup goes by platformId.
                            loginWithAccount("test", info)
                        } else {
                            Toast.makeText(this@LoginActivity, "Wrong Account or password", Toast.LENGTH_LONG)
                                    .show()
                        }
                    } else {
                        Toast.makeText(this@LoginActivity,
                                R.string.privacy_policy_not_agreed,
                                Toast.LENGTH_LONG).show()
                    }
                }
                getDialog()!!.show()

            }
        } else {
            login.login()
        }
    }

    private fun bindPrivacyPolicy(dialog: Dialog) {
        val linkText = getString(R.string.privacy_policy_en)
        val privacyPolicyText = getString(R.string.agree_privacy_policy, linkText)
        val privacySpannable = SpannableStringBuilder(privacyPolicyText)
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyActivity.start(this@LoginActivity, 2)
            }
        }
        // Finds where the link text sits inside the full sentence, so only that part becomes
        // clickable.
        val start = privacyPolicyText.indexOf(linkText)
        privacySpannable.setSpan(span, start, start + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val checkbox = dialog.findViewById<TextView>(R.id.checkbox_text)
        // If setting the spanned text or the movement method throws, the whole label opens the
        // policy instead.
        try {
            checkbox.text = privacySpannable
            checkbox.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            checkbox.setOnClickListener {
                PolicyActivity.start(this@LoginActivity, 2)
            }
        }
        // Replaces any dismiss listener the dialog had. While no login has completed, closing it
        // reports a null user and ends the activity.
        dialog.setOnDismissListener {
            if (pending) {
                EventBus.getDefault().post(UserLoginEvent(null))
                logMessage("finish 3")
                finish()
            }
        }
    }

    private fun completeLogin(info: UserInfo) {
        pending = false
        // pending is cleared first, so this dismissal does not trigger the cancel path.
        dialog?.dismiss()
        if (loginFlag == 3) {
            // With flag 3, a user without a profile picture is sent to ProfileDialog and is not
            // stored here; that dialog's dismiss finishes the activity.
            if (info.profilePic.isNullOrBlank()) {
                showProfileDialog(info)
                return
            }
        }

        // A fresh UserManager is used here, not the userManager field.
        UserManager(this).login(info, loginFlag)
        logMessage("finish 1")
        finish()
    }

    private fun loginWithAccount(key: String?, loginInfo: UserInfo) {
        AnalysisManager.logEventWithValue(this, "llogin", "login")
        logMessage("signing in to Aris")
        val progressDialog = ProgressDialog.show(this, getString(R.string.loading),
                getString(R.string.please_wait))
        val query = LeanCloudQuery()
        query.setName("Users")
        // Picks the lookup column by provider key: "ARIS-Email" by email, "ARIS-Phone" by phone,
        // and any other key, null included, by platformId.
        val q = when (key) {
            "ARIS-Email" -> {
                //email must exist already
                query.equalTo("email", loginInfo.email)

            }
            "ARIS-Phone" -> {
                query.equalTo("phone", loginInfo.phoneNumber)
            }
            else -> {
                query.equalTo("platformId", loginInfo.platformId)
            }
        }

        q.find(object : IFoundCallback {
            override fun found(list: List<ISObject>?) {
                AnalysisManager.logEventWithValue(this@LoginActivity, "llogin", "succeed")
                // With no match, email logins fail and finish because the account must already
                // exist; other providers create the account.
                if (list == null || list.isEmpty()) {
                    if (key == "ARIS-Email") {
                        Toast.makeText(this@LoginActivity, R.string.login_failed,
                                Toast.LENGTH_LONG).show()
                        progressDialog.dismiss()
                        logMessage("finish 5")
                        finish()
                    } else {
                        logMessage("account not found, sigining up")
                        signUpAccount(progressDialog, loginInfo)
                    }


                } else {
                    // Only the first match is used if several records share the value.
                    val o = list[0]
                    val info = UserInfoMapper.converter.toUserInfo(o)
                    if (info != null) {
                        val pointsOnServer = info.getPoints(this@LoginActivity)
                        val appSettings = AppSettings(this@LoginActivity)
                        val localPoints = appSettings.getLocalPoints()
                        // The server points go through AppSettings.mergePoints, and the result is
                        // written back onto info before it is stored.
                        val newPoints = appSettings.mergePoints(pointsOnServer)
                        info.putPoints(this@LoginActivity, newPoints)
                        logMessage("account found, id: ${info.id}. " +
                                "server: $pointsOnServer, local: $localPoints, " +
                                "new: $newPoints. json: ${info.points}")
                        // Runs alongside the VIP check; its save does not wait on or block the
                        // login.
                        updateAppliedThemes(o)
                        onPremiumChecked(progressDialog, info)
                    } else {
                        if (key == "ARIS-Email") {
                            Toast.makeText(this@LoginActivity, R.string.login_failed,
                                    Toast.LENGTH_LONG).show()
                            progressDialog.dismiss()
                            logMessage("finish 4")
                            finish()
                        } else {
                            logMessage("account is null, signing up")
                            signUpAccount(progressDialog, loginInfo)
                        }
                    }
                }
            }

            // The progress dialog closes but the activity stays open, so the user can try again.
            override fun onFailed() {
                AnalysisManager.logEventWithValue(this@LoginActivity, "llogin", "error3")
                Toast.makeText(this@LoginActivity, "error:" + 3, Toast.LENGTH_LONG).show()
                progressDialog.dismiss()
            }
        })
    }

    private fun signUpAccount(dialog: Dialog, info: UserInfo) {
        info.invitationCode = createInvitationCode()

        val o = LeanCloudObject()
        o.setName("Users")
        o.put("platformId", info.platformId)
        // The platform column is always written as "Google", whatever provider key was used.
        o.put("platform", "Google")
        o.put("language", info.language)
        o.put("location", info.location)
        o.put("name", info.nickName)
        o.put("email", info.email)
        o.put("profile", info.profilePic)
        o.put("points", info.points)
        o.put("phone", info.phoneNumber)
        o.put("invitationCode", info.invitationCode)
        o.save(object : ISucceedCallback {
            override fun onFail(s: String?) {
                dialog.dismiss()
                // Shows the server's message when there is one, else "error:1".
                Toast.makeText(this@LoginActivity, s ?: "error:" + 1
                    , Toast.LENGTH_LONG).show()
            }

            override fun onSucceed(id: String?) {

                if (id != null) {
                    info.id = id
                    logMessage("sign up succeed: $id")
                    // completeLogin may finish the activity before the progress dialog below is
                    // dismissed.
                    completeLogin(info)
                } else {
                    // With no id, the user stays on the screen and is not logged in.
                    Toast.makeText(this@LoginActivity, "error:" + 2, Toast.LENGTH_LONG).show()
                }

                dialog.dismiss()
            }
        })
    }

    private fun updateAppliedThemes(obj: ISObject) {
        logMessage("updateAppliedThemes")
        val configs = InternalConfigs(this)
        // each id once, as the ";"-ended list the device keeps
        val appliedThemes = "${obj.getString("appliedThemes")};${configs.getAppliedThemesIds()}"
                .split(";").filter { it.isNotEmpty() }.distinct().joinToString("") { "$it;" }
        obj.put("appliedThemes", appliedThemes)
        obj.save(object : ISucceedCallback {
            override fun onFail(s: String?) {
                logMessage("failed: $s")
            }

            override fun onSucceed(s: String?) {
                logMessage("succeed")
                // The device copy is updated only after the server accepts the merged list, so the
                // two stay equal.
                configs.setAppliedThemesIds(appliedThemes)
            }

        })
    }

    private fun onPremiumChecked(dialog: Dialog, info: UserInfo) {
        val settings = AppSettings(this@LoginActivity)
        // A VIP user is flagged locally, announced on the bus, and shown a welcome dialog whose
        // dismissal completes the login. Others complete it at once.
        if (info.isVIPPremium) {
            logMessage("this dude is VIP! Welcome back!")
            settings.setVIPPremium(true)
            EventBus.getDefault().post(PremiumChangedEvent(true))
            showWelcomeBack(info)
        } else {
            completeLogin(info)
        }

        // The progress dialog is closed last, after completeLogin may already have finished the
        // activity; any exception from this is printed and ignored.
        try {
            dialog.dismiss()

        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs from onCreate while the login dialog is also shown; if the stored user is VIP,
     * showWelcomeBack clears pending and closes that dialog.
     */
    private fun checkPremium(userId: String) {
        logMessage("checking premium")
        val progressDialog = ProgressDialog.show(this, getString(R.string.loading),
                getString(R.string.please_wait))
        val query = LeanCloudQuery()
        query.setName("Users")
        query.equalTo("objectId", userId).find(object : IFoundCallback {
            override fun found(list: List<ISObject>?) {
                // Dismissed here already, so the later dismiss in onPremiumChecked repeats it on a
                // closed dialog.
                progressDialog.dismiss()
                if (list == null || list.isEmpty()) {
                    // Despite the log text, nothing is signed up here; with no record, the login
                    // dialog remains the only path.
                    logMessage("account not found, sigining up")

                } else {
                    val o = list[0]
                    val info = UserInfoMapper.converter.toUserInfo(o)
                    if (info != null) {
                        logMessage("account found, id: ${info.id}")
                        onPremiumChecked(progressDialog, info)
                    } else {
                        logMessage("account is null, signing up")
                    }
                }
            }

            override fun onFailed() {
                Toast.makeText(this@LoginActivity, "error:" + 4, Toast.LENGTH_LONG).show()
                progressDialog.dismiss()
            }
        })
    }

    private fun showWelcomeBack(info: UserInfo) {
        // Cleared before dismissing the login dialog, so its dismiss listener does not cancel;
        // completion waits for the welcome dialog to close.
        pending = false
        dialog?.dismiss()
        if (info.go_review) {
            AnalysisManager.logEventWithValue(this, "go_review", "show")
            // A local dialog that shadows the field, so completeLogin later dismisses the login
            // dialog, not this one.
            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_welcome_go_review)
            dialog.findViewById<TextView>(R.id.go_premium_title).setText(R.string.welcome_back_vip_privilege_title)
            // Closing the dialog in any way, not only through a button, completes the login.
            dialog.setOnDismissListener {
                completeLogin(info)
            }
            dialog.show()
            dialog.findViewById<View>(R.id.btn_rate_us).setOnClickListener {
                AnalysisManager.logEventWithValue(this, "go_review", "click")
                // Opens the app's own store listing built from packageName; the dialog stays open.
                WebsiteUtil.start(this, "https://play.google.com/store/apps/details?id=$packageName")
            }
        } else {
            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_welcome_back)
            dialog.setOnDismissListener {
                completeLogin(info)
            }
            dialog.show()
            // The only button closes the dialog, which triggers completeLogin through the listener
            // above.
            dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener(DismissClickListener(dialog))
        }
    }

    fun getDialog(): Dialog? {
        return dialog
    }

    fun getLogin(): AbsLogin {
        return login
    }

    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the provider can finish a login it started from another activity.
        login.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityInitializer.init(this)

        // A missing intent or extra falls back to 0.
        loginFlag = intent?.getIntExtra("flag", 0) ?: 0
        fromSource = intent?.getIntExtra("from", 0) ?: 0

        userManager = UserManager(this)
        // Must run before showPremiumLogin, since the login button and the direct-login path call
        // the provider this sets up.
        login.init(this, object : AbsLogin.OnLoginResultListener {
            override fun onFailed() {
                Toast.makeText(this@LoginActivity, R.string.login_failed,
                        Toast.LENGTH_LONG).show()
            }

            override fun onSucceed(key: String?, info: UserInfo?, flag: String?) {
                logMessage("login succeed from 3rd platform")
                // A success without user info is ignored, leaving the dialog open.
                if (info != null) loginWithAccount(key, info)
            }

        })
        // With flag 3, a user already stored goes straight to ProfileDialog, and the login dialog
        // is never shown.
        if (loginFlag == 3) {
            val user = UserManager(this).getUser()
            if (user != null) {
                showProfileDialog(user)
            } else {
                showPremiumLogin()
            }
        } else {
            val user = userManager.getUser()
            if (user != null) {
                val id = user.id
                // The elvis binds tighter than the comparison, so a null id reads as length 0 and
                // the check is skipped.
                if (id?.length ?: 0 > 0) checkPremium(id!!)
            }
            // Always shown for other flags, even while checkPremium runs for a stored user.
            showPremiumLogin()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the provider set up in onCreate.
        login.destroy()
    }
}
