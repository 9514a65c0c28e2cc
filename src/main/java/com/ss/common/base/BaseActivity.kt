package com.ss.common.base

import androidx.appcompat.app.AppCompatActivity
import com.ss.common.Logger

/**
 * The app's activities: an AppCompat activity that logs under its class name.
 */
open class BaseActivity : AppCompatActivity() {

    fun logMessage(message: String) {
        Logger.d(javaClass.simpleName, message)
    }

    /**
     * Same as logMessage: tagged with the subclass's simple name.
     */
    fun log(message: String) {
        logMessage(message)
    }
}
