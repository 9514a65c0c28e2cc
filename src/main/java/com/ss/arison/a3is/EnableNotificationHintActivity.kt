package com.ss.arison.a3is

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.arison.R

/**
 * Full-screen hint that closes on any tap of its root view.
 */
class EnableNotificationHintActivity : Activity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EnableNotificationHintActivity::class.java)
            // NEW_TASK is needed because it is started from the application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.applicationContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enable_notification_hint)
        findViewById<View>(R.id.root).setOnClickListener {
            finish()
        }
    }
}
