/*
 * Lets the user edit a nickname, saves the converted user record, and only after that save
 * succeeds logs the user in with the given flag and closes.
 */
package com.ss.berris.profile

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import aris.hacker.launcher.m1.R
import com.ss.berris.analysis.AnalysisManager
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.ISucceedCallback

/**
 * The profile the user shares under: the name is edited here, saved to the user's Users row and,
 * with it, the user is logged in (login flag [flag]).
 */
class ProfileDialog(private val activity: Activity, private val info: UserInfo,
                    private val flag: Int, private val from: Int) : Dialog(activity, R.style.MGDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_profile)
        val name = findViewById<EditText>(R.id.profile_name)
        name.setText(info.nickName)
        findViewById<View>(R.id.btn_save).setOnClickListener {
            // The from value tags the save event with where the dialog was opened.
            AnalysisManager.logEventWithValue(activity, "profile", "save_$from")
            // The nickname is written into info before converting, so both the saved record and
            // the later login carry the new name.
            info.nickName = name.text.toString()
            UserInfoMapper.converter.toObject(info).save(object : ISucceedCallback {
                override fun onSucceed(objectId: String?) {
                    UserManager(activity).login(info, flag)
                    dismiss()
                }

                // On failure the dialog stays open and shows the message, so the user can try
                // saving again.
                override fun onFail(message: String?) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
            })
        }
    }
}
