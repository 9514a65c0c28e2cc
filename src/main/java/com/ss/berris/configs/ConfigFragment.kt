package com.ss.berris.configs

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.arison.payload.EmptyPayload
import com.ss.arison.plugins.PluginInfo
import com.ss.berris.saas.LeanCloudObject
import com.ss.berris.themes.Theme2
import com.ss.common.WrapImageLoader
import com.ss.common.social.share.callback.ShareCallback
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConfigFragment {
    object NoOpBooleanCallback : (p1: Boolean) -> Unit {
        override fun invoke(p1: Boolean) {

        }
    }

    private object NoOpAction : () -> Unit{
        override fun invoke() {

        }
    }


    /**
     * Merges this app's configs into the user's stored configs and saves them to the "Users"
     * record, reporting success or failure to callback.
     */
    private inner class SyncConfigCallback(private val position: Int, private val dialog: Dialog, private val callback: (Boolean) -> Unit) : (configs: String) -> Unit {

        override fun invoke(configs: String) {
            var obj: JSONObject
            // A missing user or unparseable stored configs starts from an empty object, so only
            // this package's entry is written.
            try {
                val user = user
                obj = JSONObject(user!!.configs)
            } catch (e: Exception) {
                obj = JSONObject()
            }


            val `object` = JSONObject(configs)

            // Keyed by package name, so this entry is replaced while entries of other packages are
            // kept.
            obj.put(context!!.packageName, `object`)

            val configString = obj.toString()

            // The save goes to the same record as the signed-in user's id; with no user this
            // throws.
            val o = LeanCloudObject()
            o.name = "Users"
            o.objectId = user!!.id
            o.put("configs", configString)

            o.save(object : ISucceedCallback {
                override fun onFail(errorCode: String) {
                    Toast.makeText(context, getString(R.string.sync_failed, errorCode), Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                    callback(false)
                }

                // Local state and the user's configs change only after the save succeeds, so a
                // failure leaves them as they were.
                override fun onSucceed(response: String) {
                    configurations.updateLastSyncTime()
                    user!!.configs = configString
                    userManager.updateConfigs(configString)
                    val DATE_FORMAT = "dd-MMM-yyyy HH:mm"
                    val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
                    val time = dateFormat.format(Date())
                    // A negative position means no row shows the sync time; otherwise that row's
                    // text becomes the current time, e.g. "05-Mar-2021 14:30" in an English
                    // locale.
                    if (position >= 0) {
                        (adapter.data[position] as ConfigItem).text = time
                        adapter.notifyItemChanged(position)
                    }

                    dialog.dismiss()
                    callback(true)
                }
            })
        }
    }

    /**
     * Deletes every stored Theme2 row regardless of the index or text chosen.
     */
    private object ClearThemesAction : (index: Int, text: String) -> Unit{
        override fun invoke(index: Int, text: String) {
            Delete().from(Theme2::class.java).execute<Model>()
        }
    }



    /**
     * Posts an EmptyPayload each time the dialog closes, whether cancelled or done.
     */
    private object EventBusDismissListener : DialogInterface.OnDismissListener{
        override fun onDismiss(di: DialogInterface?) {
            EventBus.getDefault().post(EmptyPayload())
        }
    }

    private class AppListAdapter(private val manager: PackageManager, private val selected: List<String>, extra: ArrayList<String>, layout: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layout, data) {

        /**
         * Looks up label and icon for each package; a package that is not installed makes these
         * lookups throw.
         */
        override fun convert(helper: BaseViewHolder, pkg: String) {
            helper.setText(R.id.notification_item_label, manager.getApplicationLabel(manager.getApplicationInfo(pkg, 0)))
            helper.setImageDrawable(R.id.notification_item_icon, manager.getApplicationIcon(pkg))
            helper.setImageResource(R.id.notification_item_cb, if (selected.contains(pkg)) R.drawable.ic_tick else R.drawable.ic_white_unticked)
        }
    }

    private class DismissClickListener constructor(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Every plugin shows unlocked, with a mark when its id is in applied.
     */
    private class PluginListAdapter(private val applied: List<String>, layout: Int) : BaseQuickAdapter<PluginInfo, BaseViewHolder>(layout) {

        override fun convert(helper: BaseViewHolder, item: PluginInfo) {
            helper.setVisible(R.id.layer_locked, false)
            helper.setImageResource(R.id.preview_image, item.previewRes)
            helper.setVisible(R.id.ic_applied, applied.contains(item.id))
        }
    }

    private class PluginPreviewAdapter(layout: Int, data: List<PluginInfo>) : BaseQuickAdapter<PluginInfo, BaseViewHolder>(layout, data) {

        override fun convert(helper: BaseViewHolder, item: PluginInfo) {
            helper.setVisible(R.id.layer_locked, false)
            helper.setImageResource(R.id.preview_image, item.previewRes)
        }
    }

    /**
     * Copies code, asking for login first when no user is signed in; both paths show the same
     * toast.
     */
    inner class CopyCodeCallback(private val code: String) : (index: Int, text: String) -> Unit {

        inner class CopyCodeAction : () -> Unit{
            override fun invoke() {
                copyTextAction(code)
                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show()
            }
        }

        override fun invoke(index: Int, text: String) {
            if (user == null) {
                runAfterLogin(CopyCodeAction())
            } else {
                copyTextAction(code)
                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show()
            }
        }

    }


    /**
     * Attaches the adapter when run, so it can be posted to run later.
     */
    private class SetAdapterRunnable(private val recyclerView: RecyclerView, private val adapter: ImageListAdapter) : Runnable {

        override fun run() {
            recyclerView.adapter = adapter
        }
    }

    private inner class ImageListAdapter(private val selected: List<String>, extra: ArrayList<String>, layout: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layout, data) {

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setVisible(R.id.ic_selected, selected.contains(item))
            if (item.startsWith("plugin://")) {
                val uri = Uri.parse(item)
                val drawable = uri.getQueryParameter("drawable")
                logMessage("popupitem: ${item}, ${drawable}")
                try {
                    if (drawable != null) {
                        helper.setImageResource(R.id.preview_image, drawable.toInt())
                    } else {
                        helper.setImageResource(R.id.preview_image, R.drawable.ic_launcher)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // Other items are treated as image locations and loaded by the image loader.
                WrapImageLoader.getInstance().displayImage(item, helper.getView<View>(R.id.preview_image) as ImageView)
            }
        }
    }

    private object NoOpAction2 : () -> Unit{
        override fun invoke() {

        }
    }


    private class EmptyShareListener : ShareCallback {
        override fun share(platform: String) {
        }
    }

}
