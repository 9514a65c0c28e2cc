/*
 * Lets the user unlock a ladder of premium features by watching rewarded video ads, with full
 * premium as the top tier. onCreate builds one PremiumItem per cost from index-aligned arrays and
 * binds them to a vertical list. Each row shows a locked or unlocked state and a progress bar
 * measured against the stored ad count. Tapping the earn button loads and shows a rewarded ad.
 * After a rewarded video closes, onRewarded raises the stored count, unlocks the highest tier
 * reached and any plugin pairs it opens, and rebinds the list. Reaching the last tier also marks
 * the user premium, posts a PremiumChangedEvent and shows a dialog whose dismissal ends the
 * activity.
 */
package com.ss.berris.store

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import aris.hacker.launcher.m1.R

import billing.BillingLauncher
import billing.EventTracker

import checker.CChecker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.berris.accounts.DismissClickListener
import com.ss.berris.ads.AdConfig
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.DebugConfig
import com.ss.berris.utils.IntentLauncher
import com.ss.common.ads.AdManager
import com.ss.common.ads.RewardEventListener
import com.ss.common.base.BaseActivity
import com.ss.common.base.ThemeUtil
import com.ss.views.ProgressLineView

import org.greenrobot.eventbus.EventBus

class GoPremiumFreeActivity : BaseActivity(){

    /**
     * In-memory copy of the stored ad count; the list adapter compares it with each tier's cost,
     * so it must be updated before the list is refreshed.
     */
    private var watchedAdCount = 0
    private lateinit var premiumPrefs:AppSettings
    /**
     * Counts rewards earned during this visit only; onDestroy puts it into the leave event.
     */
    private var rewardCount = 0
    /**
     * Ad cost of each tier, loaded from resources in onCreate and indexed like featureKeys; the
     * top-down scan in onRewarded picks the highest tier reached only if costs grow with the
     * index.
     */
    private lateinit var costs:IntArray
    private var videoShowing = false

    /**
     * Unlock keys per tier, aligned by index with the icon, plugin, title and cost arrays. The
     * last entry is full premium, and indexes 7 and 8 share the plugin key, so their plugin
     * unlocks use the same prefix.
     */
    private val featureKeys = arrayOf("color", "textSize", "typeface", "result", "console", "keyboard", "widget", "plugin", "plugin",  "premium")

    private val adapter = object :BaseQuickAdapter<PremiumItem, BaseViewHolder>(R.layout.item_go_premium_free){
        override fun convert(helper: BaseViewHolder, item: PremiumItem) {
            helper.setImageResource(R.id.banner, item.iconRes)
            helper.setText(R.id.title, item.title)
            val titleView = helper.getView<TextView>(R.id.title)
            val subtitleView = helper.getView<TextView>(R.id.subtitle)
            val iconView = helper.getView<ImageView>(R.id.icon)

            // A tier counts as unlocked once the ad count reaches its cost, so with cost 3 the
            // third ad unlocks it.
            if(watchedAdCount >= item.cost){
                titleView.setTextColor(resources.getColor(R.color.white))
                subtitleView.setText(R.string.unlocked)
                iconView.setImageResource(R.drawable.ic_tick)
            }else{
                titleView.setTextColor(resources.getColor(R.color.white_trans))
                titleView.setCompoundDrawables(null, null, null, null)
                subtitleView.text = getString(R.string.watch_x_ad, item.cost)
                iconView.setImageResource(R.drawable.ic_locked)
            }

            val progressView = helper.getView<ProgressLineView>(R.id.progressLineView)
            // Progress is the share of the cost already watched, capped at 100: 2 ads against cost
            // 5 gives 2 / 5 * 100 = 40.
            progressView.animateProgress(if(watchedAdCount < item.cost) (watchedAdCount / item.cost.toFloat() * 100).toInt() else 100){}

            val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
            // Only rows with a plugin list show the nested strip, and each one reads the previous
            // row's cost, so a plugin row must never sit at position 0.
            item.plugins?.let {
                val pre = data[helper.adapterPosition - 1]
                // Ads watched past the previous tier's cost: with a previous cost of 10 and 13 ads
                // this is 3, and PluginAdapter then shows its first six entries unlocked.
                val unlockedCount = watchedAdCount - pre.cost
                recyclerView.visibility = View.VISIBLE
                recyclerView.layoutManager = LinearLayoutManager(this@GoPremiumFreeActivity, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.adapter = PluginAdapter(unlockedCount, item, R.layout.item_go_premium_free_item, it)
            } ?: kotlin.run { recyclerView.visibility = View.GONE }

        }
    }

    /**
     * Returns the earn button to idle (enabled, original label, spinner hidden) once an ad has
     * loaded, has failed to load or could not be requested.
     */
    private fun resetEarnButton() {
        findViewById<LinearLayout>(R.id.btn_earn_points).isEnabled = true
        findViewById<TextView>(R.id.button_ctv).setText(R.string.watch_ad)
        findViewById<ProgressBar>(R.id.progress_earn_point).visibility = View.GONE
    }

    /**
     * Event names carry the launch source, so report must not run before onCreate sets from, or
     * the lateinit read throws.
     */
    private fun report(event: String) {
        EventTracker.logEvent(this, "4free_${from}_$event")
    }

    /**
     * Dismissing the dialog by either button or by back also finishes the activity, since the
     * dismiss listener calls finish.
     */
    private fun showPremiumDialog() {
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_become_premium2)
        dialog.show()
        // The confirm button opens this package's store page through the intent from CChecker,
        // then closes the dialog.
        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener { _ ->
            val intent = CChecker.getMarketIntent(this, packageName)
            IntentLauncher.start(this, intent)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener(DismissClickListener(dialog))
        dialog.setOnDismissListener { finish() }
    }

    /**
     * Shows one tier's plugin entries. Each ad past the previous tier's cost unlocks two entries,
     * so the first unlockedCount * 2 positions show a tick and the rest a lock.
     */
    class PluginAdapter(private val unlockedCount: Int,
                        item: PremiumItem,
                        layoutRes: Int,
                        plugins: MutableList<out PluginEntry>?) : BaseQuickAdapter<PluginEntry, BaseViewHolder>(layoutRes, plugins){
        override fun convert(helper: BaseViewHolder, item: PluginEntry) {
            helper.setImageResource(R.id.image, item.resId)
            if(unlockedCount > 0 && helper.adapterPosition < unlockedCount * 2){
                helper.setVisible(R.id.locked_view, false)
                helper.setImageResource(R.id.locked_icon, R.drawable.ic_premium_tick)
            }else{
                helper.setVisible(R.id.locked_view, true)
                helper.setImageResource(R.id.locked_icon, R.drawable.ic_p_lock)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtil.applyTheme(this)

        setContentView(R.layout.activity_get_free_premium)
        // A missing extra becomes an empty source so event names can still be built.
        from = intent.getStringExtra("from") ?: ""
        premiumPrefs = AppSettings(this)
        watchedAdCount = premiumPrefs.getWatchedAdCount()

        val iconRes = arrayOf(R.drawable.free_premium_1, R.drawable.free_premium_2, R.drawable.free_premium_3, R.drawable.free_premium_4,
                R.drawable.free_premium_5, R.drawable.free_premium_6, R.drawable.free_premium_bcg, R.drawable.free_premium_bcg,
                R.drawable.free_premium_bcg, R.drawable.free_premium_10)
        // Null marks tiers without a plugin list; the three lists sit at indexes 6, 7 and 8, and
        // each PluginEntry pairs the number used in unlock keys with its image.
        val plugins = arrayOf(null, null, null, null, null, null,
                arrayListOf(PluginEntry(2, R.drawable.c_widget_map), PluginEntry(3, R.drawable.c_widget_notification), PluginEntry(4, R.drawable.c_widget_ironman),
                        PluginEntry(5, R.drawable.c_widget_ironman2), PluginEntry(6, R.drawable.world_map1), PluginEntry(7, R.drawable.world_map2), PluginEntry(8, R.drawable.world_map4)),
                arrayListOf(PluginEntry(20, R.drawable.plugin_linear0), PluginEntry(21, R.drawable.plugin_linear1), PluginEntry(5, R.drawable.plugin_matrix), PluginEntry(9, R.drawable.plugin_hacker), PluginEntry(11, R.drawable.plugin_beth),
                        PluginEntry(12, R.drawable.plugin_cyber), PluginEntry(22, R.drawable.plugin_h2ck), PluginEntry(13, R.drawable.plugin_seth), PluginEntry(14, R.drawable.plugin_blue), PluginEntry(7, R.drawable.plugin_code),
                        PluginEntry(8, R.drawable.plugin_terminal), PluginEntry(15, R.drawable.plugin_h2d), PluginEntry(3, R.drawable.plugin_folder), PluginEntry(16, R.drawable.plugin_h2d0), PluginEntry(6, R.drawable.plugin_memory),
                        PluginEntry(4, R.drawable.plugin_map), PluginEntry(17, R.drawable.plugin_h2d1), PluginEntry(18, R.drawable.plugin_h3d), PluginEntry(19, R.drawable.plugin_hud), PluginEntry(23, R.drawable.plugin_tech)) ,
                arrayListOf(PluginEntry(25, R.drawable.plugin_ironman), PluginEntry(10, R.drawable.plugin_radar), PluginEntry(26, R.drawable.plugin_agent), PluginEntry(1, R.drawable.plugin_my_location), PluginEntry(2, R.drawable.plugin_globe),
                        PluginEntry(24, R.drawable.plugin_irm2), PluginEntry(27, R.drawable.plugin_bat), PluginEntry(28, R.drawable.plugin_bat_plane), PluginEntry(29, R.drawable.plugin_bat_suit), PluginEntry(30, R.drawable.plugin_wakanda),
                        PluginEntry(31, R.drawable.plugin_bp), PluginEntry(33, R.drawable.plugin_scan_body), PluginEntry(34, R.drawable.plugin_encrypt), PluginEntry(35, R.drawable.plugin_edex), PluginEntry(36, R.drawable.plugin_world_map),
                        PluginEntry(37, R.drawable.plugin_camo), PluginEntry(38, R.drawable.plugin_p38), PluginEntry(39, R.drawable.plugin_p39), PluginEntry(40, R.drawable.plugin_p40), PluginEntry(41, R.drawable.plugin_p41)),null)
        val titles = resources.getStringArray(R.array.free_premium_titles)
        costs = resources.getIntArray(R.array.free_premium_cost)
        // Identity mapping, so each item takes the entries at its own index; the number of items
        // follows the cost array, which must not be longer than the ten-entry arrays above.
        val indexes =  IntArray(costs.size) { i -> i }
        val items = (0 until costs.size).mapTo(ArrayList(costs.size)) {
            val index = indexes[it]
            PremiumItem(featureKeys[index], iconRes[index], titles[index], costs[index], plugins[index])
        }

        adapter.setNewData(items)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@GoPremiumFreeActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@GoPremiumFreeActivity.adapter
        }

        findViewById<LinearLayout>(R.id.btn_earn_points).setOnClickListener {
            // When DebugConfig reports debug, the reward is granted at once without showing an ad.
            if(DebugConfig.isDebug()){
                onRewarded()
            }else{
                requestRewardVideo()
            }
        }

        findViewById<TextView>(R.id.btn_go_premium).setOnClickListener {
            BillingLauncher.launch(this, "freePremium")
        }

        report("show")
    }

    /**
     * Launch source from the intent extra; set in onCreate and read by every report call,
     * including the one in onDestroy.
     */
    private lateinit var from: String

    /**
     * Disables the button and shows a spinner until the ad loads or fails, so repeated taps cannot
     * start parallel requests.
     */
    private fun requestRewardVideo(){
        log("loadRewardVideo")
        findViewById<LinearLayout>(R.id.btn_earn_points).isEnabled = false
        findViewById<TextView>(R.id.button_ctv).setText(R.string.loading)
        findViewById<ProgressBar>(R.id.progress_earn_point).visibility = View.VISIBLE

        val ad = AdManager.getRewardedAd()
        val adId = AdConfig.getRewardSlotId().let {
            AdConfig.getAdUnitId(this, it)
        }

        ad?.load(this, adId, object : RewardEventListener{
            // Set by onRewarded and consumed on close, so the count rises only after the user
            // dismisses a video that earned a reward, and only once per video.
            var rewardState = false
            override fun onRewardedVideoAdLoaded() {
                log("onRewardedVideoAdLoaded")
                resetEarnButton()
                report("showVideo")
                // The button is reset before showing, so it is usable again when the video closes.
                ad.show()
            }

            override fun onRewardedVideoCompleted() {
                log("onRewardedVideoCompleted")
            }

            override fun onRewardedVideoAdClosed() {
                log("onRewardedVideoAdClosed")
                videoShowing = false
                if(rewardState){
                    rewardState = false
                    onRewarded()
                }

            }

            override fun onRewarded(amount: Int) {
                log("onRewarded:$amount")
                rewardState = true
            }

            override fun onRewardedVideoStarted() {
                log("onRewardedVideoStarted")
            }

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                log("onRewardedVideoAdFailedToLoad:$errorCode")
                report("error")
                resetEarnButton()
                Toast.makeText(this@GoPremiumFreeActivity, "Error: $errorCode", Toast.LENGTH_LONG).show()
            }
        }) ?: resetEarnButton()

    }

    /**
     * Records one watched ad and applies its unlocks. The new count comes back from the stored
     * settings. Tiers are then scanned from the top, so only the highest tier reached is handled
     * before the break. If no cost is reached, nothing unlocks.
     */
    private fun onRewarded() {
        rewardCount++
        watchedAdCount = premiumPrefs.increaseWatchedAdCount()
        report("watched$watchedAdCount")
        log("onRewarded. watchedAdCount: $watchedAdCount")
        for (i in featureKeys.indices.reversed()){
            val cost = costs[i]
            log("check cost: $cost")
            if(watchedAdCount >= cost){
                // The last tier is full premium: it is stored, broadcast, and followed by the
                // dialog that closes this screen.
                if(i == featureKeys.size - 1){
                    premiumPrefs.setPremium(true)
                    EventBus.getDefault().post(PremiumChangedEvent(true))
                    report("premium")
                    showPremiumDialog()
                }
                val key = featureKeys[i]
                // premiumPrefs.unlock runs inside this log message, so removing the log call would
                // stop the tier from unlocking.
                log("onRewarded. update $key, $cost, ${premiumPrefs.unlock(key)}")

                val data = adapter.data
                //if key is plugin and its moved to next level
                // (the reached row too: at its cost it shows its last pair unlocked)
                for (row in i..minOf(i + 1, featureKeys.size - 1)){

                    val nextItem = data[row]
                    nextItem.plugins?.let {
                        val nextKey = nextItem.id
                        // Zero or less means no entry of this list is open yet, which is the case
                        // for the next row when the count exactly equals the reached tier's cost.
                        val diff = watchedAdCount - costs[row - 1]
                        // This matches the two-per-ad rule in PluginAdapter. With diff 2, the
                        // entries at indices 2 and 3 are newly shown unlocked, so they are stored.
                        val leftIndex = diff * 2 - 2
                        if(diff > 0 && leftIndex < it.size){
                            val left = it[leftIndex].indexResId
                            val rightItemIndex = leftIndex + 1
                            // When the list has an odd length, the last ad unlocks only one entry.
                            val right = if(rightItemIndex < it.size) ";$nextKey${it[rightItemIndex].indexResId}" else ""
                            // Key format is row key plus entry number, with an optional second
                            // pair after a semicolon: diff 1 on the widget row gives
                            // widget2;widget3, and diff 4 on its seven entries gives leftIndex 6
                            // and just widget8.
                            val ps = "$nextKey$left$right"
                            // As above, the unlock itself happens inside the log string.
                            log("onRewarded. update $key, $diff, $cost, ${premiumPrefs.unlock(ps)}")
                        }
                    }
                }
                break
            }
        }
        // Rebinds every row so labels, progress bars and plugin strips reflect the new count, even
        // when no tier was reached.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports how many rewards this visit earned.
        report("leave_$rewardCount")
    }

    /**
     * indexResId is the number appended to the row key to form an unlock key; resId is the image
     * shown.
     */
    class PluginEntry(val indexResId:Int, val resId:Int)

    /**
     * cost is the ad count that unlocks the tier; plugins is null for rows without a nested list.
     */
    class PremiumItem(val id:String, val iconRes:Int, val title:String, val cost:Int, val plugins:ArrayList<PluginEntry>?)

    companion object {
        /**
         * The from extra becomes part of every event name this screen reports.
         */
        fun launch(context: Context, from: String){
            context.startActivity(Intent(context, GoPremiumFreeActivity::class.java).putExtra("from", from))
        }
    }
}
