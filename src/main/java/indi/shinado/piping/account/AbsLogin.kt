/*
 * Base for sign-in providers: init must run before login, because activity and listener are
 * lateinit and reading them earlier throws. Subclasses report through the listener and may
 * override the result and destroy hooks.
 */
package indi.shinado.piping.account

import android.app.Activity
import android.content.Intent

/**
 * A sign-in provider; it reports the signed-in user to the listener.
 */
abstract class AbsLogin {

    interface OnLoginResultListener {
        fun onFailed()
        fun onSucceed(key: String?, info: UserInfo?, flag: String?)
    }

    protected lateinit var activity: Activity
    protected lateinit var listener: OnLoginResultListener

    fun init(activity: Activity, listener: OnLoginResultListener) {
        this.activity = activity
        this.listener = listener
    }

    abstract fun login()

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun destroy() {}
}
