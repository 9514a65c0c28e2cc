/*
 * Stand-in for the Google sign-in service behind the app's default login provider; the service
 * is not rebuilt. It signs nobody in by itself: a sign-in ends as cancelled (the listener's
 * onFailed) unless a test's own call to signInNext gave it the account to return.
 */
package com.ss.berris.accounts

import indi.shinado.piping.account.AbsLogin
import indi.shinado.piping.account.UserInfo

object LoginProviders {

    private var account: UserInfo? = null

    /** The account the next sign-in returns; only a test calls this. */
    fun signInNext(account: UserInfo) {
        this.account = account
    }

    class DefaultLogin : AbsLogin() {
        override fun login() {
            val signedIn = account ?: return listener.onFailed()
            account = null
            listener.onSucceed("Google", signedIn, null)
        }
    }
}
