package com.ss.berris.themes

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.ss.berris.saas.LeanCloudObject
import indi.shinado.piping.saas.ISucceedCallback
import org.json.JSONObject

/**
 * Uploads the theme the settings screen was opened with (its arguments) to the cloud store's
 * "Themes" table, or "TestThemes" with "isTestServer", then closes.
 */
class UploadThemeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        val theme = JSONObject()
        extras.keySet().forEach { theme.put(it, extras.get(it)) }
        val o = LeanCloudObject()
        o.setName(if (extras.getBoolean("isTestServer")) "TestThemes" else "Themes")
        o.put("config", theme.toString())
        o.save(object : ISucceedCallback {
            override fun onSucceed(id: String?) = done(id ?: "")

            override fun onFail(msg: String?) = done(msg ?: "")
        })
    }

    private fun done(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        finish()
    }
}
