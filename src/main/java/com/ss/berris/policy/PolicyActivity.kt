package com.ss.berris.policy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.ss.common.base.BaseActivity

/**
 * Shows one of the app's policies from its own resources; 2 is the privacy policy, the only one
 * the app has.
 */
class PolicyActivity : BaseActivity() {

    companion object {
        fun start(context: Context, type: Int) {
            // No NEW_TASK flag is added, so context must be an Activity.
            context.startActivity(Intent(context, PolicyActivity::class.java).putExtra("type", type))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        // The text comes from the app's own string resource, so it shows without a network.
        findViewById<TextView>(R.id.policy_text).setText(R.string.privacy_policy)
    }
}
