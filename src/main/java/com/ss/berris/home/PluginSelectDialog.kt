/*
 * Shows a dialog for picking the plugin that goes into one slot, given by position, of the current
 * home plugin, next to a theme list supplied by Home. The grid is filled from PluginRegistry
 * through the adapter property. Both its convert and the click listener call isPluginAvailable,
 * which checks premium status, the item's free flag and the saved unlock list. A locked pick
 * branches on DebugConfig and remote config into purchase, free-apply or rewarded-ad flows, each
 * ending in applyPlugin on success. Picks and the more-themes button swap out the dismiss listener
 * set in show before they dismiss.
 */
package com.ss.berris.home

import android.app.Dialog
import android.graphics.Rect
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.arison.plugins.PluginCallback
import com.ss.arison.plugins.PluginInfo
import com.ss.arison.plugins.PluginRegistry
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.DebugConfig
import com.ss.berris.themes.ThemeStoreActivity
import indi.shinado.piping.bridge.IConfigBridge
import app.remoteconfig.RemoteConfigManager

class PluginSelectDialog(val position: Int, val home: Home) {

    private val homeActivity = home
    /**
     * Premium state and the unlock list are read once, when the object is built, so convert and
     * the click handler see the values from that moment.
     */
    private val purchased = home.isPremium()
    private val config = RemoteConfigManager()
    /**
     * Parsed by isPluginAvailable as a ";"-separated string of "plugin<id>" entries.
     */
    private val enabledPlugins = AppSettings(home).getUnlockedPlugins()

    fun show() {
        val dialog = Dialog(homeActivity, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_plugin)

        dialog.show()

        if(DebugConfig.isPluginsDisabled()) {
            dialog.findViewById<View>(R.id.layout_plugins).visibility = View.GONE
        }else {
            dialog.findViewById<View>(R.id.layout_plugins).visibility = View.VISIBLE
            val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
            // Three-column grid; the item decoration added in setupPluginList sets the spacing
            // between these cells.
            list.layoutManager = GridLayoutManager(homeActivity, 3)
            setupPluginList(list, dialog)
        }

        val rv = dialog.findViewById<View>(R.id.themeRv)
        home.displayThemes("PL4", rv, DismissDialogAction(dialog))

        // This listener only fires when the dialog closes by some other route, because the pick
        // handler and the more-themes button replace it before they dismiss.
        dialog.setOnDismissListener(PostNoPluginPickedOnDismiss)
        dialog.findViewById<View>(R.id.btn_more_themes).setOnClickListener {
            dialog.setOnDismissListener(EmptyDismissListener)
            ThemeStoreActivity.start(homeActivity)
            dialog.dismiss()
        }
    }

    private fun setupPluginList(recyclerView: RecyclerView, dialog: Dialog?) {

        val plugins = PluginRegistry.getPlugins()
        // Data is set on the adapter now, but the adapter is only attached to the RecyclerView by
        // the delayed post at the end of this method.
        adapter.setNewData(plugins)

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing = DisplayUtil.dip2px(homeActivity, 2f)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each cell gets the full spacing on top and half on each side, so neighbouring
                // columns sit one full spacing apart, e.g. 2 dp made of 1 dp + 1 dp.
                outRect.top = spacing.toInt()
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        })

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // This runs before the availability check, so a pick that leads into a purchase or
                // ad flow has already replaced the dismiss listener set in show.
                dialog?.setOnDismissListener(EmptyDismissListener)

                // Qualified because the callback's own adapter parameter shadows the property; a
                // null item ends the click.
                val plugin = this@PluginSelectDialog.adapter.getItem(position) ?: return

                if(isPluginAvailable(plugin)) {
                    logPluginEvent("config", "free_apply")
                    applyPlugin(plugin)
                }else {
                    // Purchase-only mode skips analytics and remote config, so buying is the sole
                    // unlock path and a declined purchase leaves the slot unchanged.
                    if (DebugConfig.isPurchaseOnly()) {
                        requestFeature("selectWidget") {
                            if (it) applyPlugin(plugin)
                        }
                        return
                    }

                    logPluginEvent("config", "ep")
                    val applyThemeStrategy =
                        config.getInt(RemoteConfigManager.applyThemeStrategy)

                    // Strategy 0 offers the purchase first; otherwise unlock for free or via a rewarded ad
                    if (applyThemeStrategy == 0) {
                        requestFeature("selectWidget") {
                            if (it) applyPlugin(plugin) else {
                                home.applyForFree(
                                    "plugin${this@PluginSelectDialog.position}",
                                    "drawable://${plugin.preview}"
                                ) { status ->
                                    if (status == IConfigBridge.Status.APPLIED) {
                                        applyPlugin(plugin)
                                    }
                                }
                            }
                        }
                    } else {
                        // For a non-zero strategy, the free-apply flow runs directly when rewarded
                        // ads are switched off in remote config; otherwise a rewarded ad is
                        // offered.
                        if (config.getBoolean(RemoteConfigManager.rewardedNotEnabled)) {
                            home.applyForFree(
                                "plugin${this@PluginSelectDialog.position}",
                                "drawable://${plugin.preview}"
                            ) { status ->
                                if (status == IConfigBridge.Status.APPLIED) {
                                    applyPlugin(plugin)
                                }
                            }
                        } else {
                            home.watchAdToUnlock(
                                "plugin${this@PluginSelectDialog.position}",
                                "drawable://${plugin.preview}",
                                false
                            ) { status ->

                                logPluginEvent("config", "$status")

                                if (status == IConfigBridge.Status.APPLIED) {
                                    applyPlugin(plugin)
                                } else if (status == IConfigBridge.Status.FAILED) {
                                    requestFeature("selectWidget") {
                                        if (it) applyPlugin(plugin)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Assumes the current plugin implements PluginCallback; if it does not, the cast
            // throws.
            private fun applyPlugin(plugin: PluginInfo) {
                logPluginEvent("select", "${plugin.id}")
                (home.getCurrentPlugin() as PluginCallback).setSlotValue(
                    this@PluginSelectDialog.position,
                    plugin.id
                )

                // Dismissal follows the slot write, and the dismiss listener was already replaced
                // at the start of the click.
                if (dialog != null) dialog?.dismiss()
            }
        })
        // The adapter is attached after a 100 ms delay, posted to a Handler bound to the calling
        // thread's looper.
        Handler().postDelayed({
            recyclerView.adapter = adapter
        }, 100)
    }

    private fun requestFeature(feature: String, callback: (Boolean) -> Unit) {
        // Delegates to Home.requestPurchase; the pick handler treats the Boolean passed to the
        // callback as permission to apply.
        homeActivity.requestPurchase(true, feature, PurchaseStatusHandler(callback))
    }

    val adapter = object :
        BaseQuickAdapter<PluginInfo, BaseViewHolder>(R.layout.item_plugin_preview) {
        override fun convert(helper: BaseViewHolder, item: PluginInfo) {
            // The locked overlay is visible exactly when the item is unavailable, using the same
            // test as the click handler.
            helper.setVisible(
                R.id.layer_locked,
                !isPluginAvailable(item)
            )
            helper.setImageResource(
                R.id.preview_image,
                item.preview
            )
        }
    }

    private fun isPluginAvailable(item: PluginInfo): Boolean {
        // Any one of three conditions unlocks an item. The list is split on ";" and entries must
        // match whole, e.g. with "plugin3;plugin12", item 12 matches but item 1 does not.
        return purchased || item.isFree || enabledPlugins.split(";").contains("plugin${item.id}")
    }

    private fun logPluginEvent(event: String, value: String) {
        AnalysisManager.logEventDetailed(homeActivity, "PL4", event, value)
    }

}
