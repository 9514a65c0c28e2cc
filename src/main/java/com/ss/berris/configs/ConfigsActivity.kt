package com.ss.berris.configs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * The settings screen: hosts ConfigFragment with the arguments it was started with, asks it first
 * on Back and hands it the results of the pickers it starts.
 */
class ConfigsActivity : Activity() {

    private val fragment get() = fragmentManager.findFragmentById(android.R.id.content) as ConfigFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After recreation the restored fragment is used, so it isn't
        // added twice.
        if (savedInstanceState == null) {
            // commitNow makes the fragment findable at once, before results or Back arrive.
            // Missing extras give empty arguments, never null.
            fragmentManager.beginTransaction()
                .add(android.R.id.content, ConfigFragment().apply { arguments = intent.extras ?: Bundle() })
                .commitNow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // A missing fragment or a false answer falls back to the default Back.
        if (fragment?.onBackPressed() != true) super.onBackPressed()
    }

    companion object {
        /** The page of the keyboard rows only. */
        val PAGE_KEYBOARD = ConfigFragment.CONFIG_MODE_NORMAL

        fun start(context: Context, bundle: Bundle) = startWithPage(context, bundle, 0)

        fun startWithPage(context: Context, bundle: Bundle, page: Int) {
            val intent = Intent(context, ConfigsActivity::class.java).putExtras(bundle).putExtra("config", page)
            // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
