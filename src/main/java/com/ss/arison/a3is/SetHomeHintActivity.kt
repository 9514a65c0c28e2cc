package com.ss.arison.a3is

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.ss.arison.R
import indi.shinado.piping.config.InternalConfigs

/**
 * Hint screen with a different layout for the first time it is shown; any tap on the root closes
 * it.
 */
class SetHomeHintActivity : Activity() {
    companion object {
        fun start(context: Context, firstTime: Boolean) {
            val intent = Intent(context, SetHomeHintActivity::class.java).putExtra("firstTime", firstTime)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.applicationContext.startActivity(intent)
        }

        /** Opens the home settings with the hint over them. */
        fun startOverHomeSettings(activity: Activity) {
            activity.startActivity(Intent(Settings.ACTION_HOME_SETTINGS))
            start(activity, InternalConfigs(activity).isFirstTimeUsing("set_home_hint"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to the non-first layout when the extra is absent.
        if (intent.getBooleanExtra("firstTime", false)) {
            setContentView(R.layout.activity_set_home_hint2)
        } else {
            setContentView(R.layout.activity_set_home_hint)
        }
        findViewById<View>(R.id.root).setOnClickListener {
            finish()
        }
    }
}
