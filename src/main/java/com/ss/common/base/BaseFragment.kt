package com.ss.common.base

import android.content.Context
import android.util.Log
import android.app.Fragment
import android.view.View

/**
 * A fragment of the app's screens: its context is the host's while it is attached, and the host
 * asks it first when Back is pressed.
 */
open class BaseFragment : Fragment() {

    /**
     * Only valid while attached: activity is null otherwise, and this throws.
     */
    override fun getContext(): Context = activity

    /**
     * Throws before onCreateView and after the view is destroyed.
     */
    fun requireView(): View = view!!

    fun logMessage(message: String) {
        Log.d(javaClass.simpleName, message)
    }

    /**
     * True also once the fragment is detached, even if a view remains.
     */
    fun isViewDestroyed() = view == null || !isAdded

    /** True when the fragment handled Back itself. */
    open fun onBackPressed(): Boolean = false
}
