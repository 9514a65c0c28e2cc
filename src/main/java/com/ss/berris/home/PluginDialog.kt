/*
 * Shows a rewardable dialog for picking a plugin from PluginRegistry in a two-column image grid. A
 * tap records selectedIndex, redraws the grid with a tick on that tile, previews through
 * onPreview(id, false) and enables the apply button. Applying goes straight to onRewarded when the
 * plugin is premium or unlocked, otherwise to watchAd(). Cancel re-previews the starting plugin if
 * another one was shown.
 */
package com.ss.berris.home

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import billing.EventTracker
import billing.RewardDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.arison.plugins.PluginInfo
import com.ss.arison.plugins.PluginRegistry
import com.ss.berris.BusEvent
import com.ss.berris.impl.AppSettings
import com.ss.views.CodingTextView
import org.greenrobot.eventbus.EventBus

class PluginDialog : RewardDialog {

    /**
     * Plugin active when the dialog opened; onCancel re-applies it.
     */
    private val pluginId: Int
    /**
     * Read once; adapter rows keep this order, so a grid position indexes this list directly.
     */
    private val plugins: List<PluginInfo> = PluginRegistry.getPlugins()
    /**
     * Read once in the constructor; a plugin counts as unlocked when this string contains "plugin"
     * plus its id, e.g. id 7 checks for "plugin7".
     */
    private val purchasedPlugins: String
    /**
     * -1 until a tile is tapped, then an index into plugins.
     */
    private var selectedIndex: Int = -1

    private var onGoPremium: () -> Unit = NoopAction
    private var onPreview: (Int, Boolean) -> Unit = PluginNoopPreview

    /**
     * Rows hold only image resource ids, so selection is matched by adapter position.
     */
    private val adapter: BaseQuickAdapter<Int, BaseViewHolder> = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_tutorial_item, plugins.map { p -> p.imageRes }) {
        override fun convert(helper: BaseViewHolder, item: Int) {
            bindItem(helper, item)
        }

        private fun bindItem(helper: BaseViewHolder, item: Int) {
            helper.setImageResource(R.id.item_image, item)
            val tickView = helper.getView<View>(R.id.item_tick)
            // The selected tile shows its boundary, and its tick grows from zero to full over 200
            // ms with an overshoot; each tap calls notifyDataSetChanged, so this replays whenever
            // that row is rebound.
            if (selectedIndex == helper.adapterPosition) {
                helper.setVisible(R.id.item_boundary, true)
                tickView.alpha = 0f
                tickView.scaleX = 0f
                tickView.scaleY = 0f
                tickView.visibility = View.VISIBLE
                tickView.animate()
                        .alpha(1f)
                        .scaleY(1f)
                        .scaleX(1f)
                        .setDuration(200)
                        .setInterpolator(OvershootInterpolator())
                        .start()
            } else {
                helper.setVisible(R.id.item_boundary, false)
                tickView.visibility = View.GONE
            }
        }

    }

    constructor(pluginId: Int, activity: Activity) : super(activity, "plugin") {
        this.pluginId = pluginId
        this.purchasedPlugins = AppSettings(activity).unlockedPlugins
    }

    /**
     * Example: opened with pluginId 3 after tile id 5 was previewed, cancel dismisses and calls
     * onPreview(3, true); with no tap, or the same id, it only dismisses.
     */
    override fun onCancel() {
        // restore the original plugin if another one was previewed
        if (selectedIndex != -1 && pluginId != plugins[selectedIndex].id) {
            dismiss()
            onPreview.invoke(pluginId, true)
            EventBus.getDefault().post(BusEvent("pnep", false))
        } else {
            dismiss()
            EventBus.getDefault().post(BusEvent("pnep", false))
        }
    }

    fun show() {
        EventTracker.logEvent(getActivity(), "f_plugin_show")
        setContentView(R.layout.dialog_select_plugin_v2)
        setCancelable(false)

        val buttonCtv = findViewById<CodingTextView>(R.id.button_ctv)
        val buttonEarnPoints = findViewById<View>(R.id.btn_earn_points)
        // Disabled until a tap, because its click handler indexes plugins with selectedIndex,
        // which is -1 before then.
        if (buttonEarnPoints != null) {
            buttonEarnPoints.isEnabled = false
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null) {
            recyclerView.layoutManager = GridLayoutManager(getActivity(), 2)
        }
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 2dp in pixels: full value on top and half on each side, so neighbouring columns sit
            // one full spacing apart.
            private val spacing = DisplayUtil.dip2px(getActivity(), 2f).toFloat()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = spacing.toInt()
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        })

        recyclerView?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                var info = plugins[position]
                var id = info.id
                // Set before notifyDataSetChanged so the rebind sees the new selection.
                selectedIndex = position
                adapter.notifyDataSetChanged()
                buttonCtv?.typeText(getActivity().getString(if (isPremium() || purchasedPlugins.contains("plugin$id")) R.string.apply else R.string.watch_ad_to_apply), NoopTextCallback)
                buttonEarnPoints?.isEnabled = true
                // false marks this as a preview, not a confirmed choice.
                onPreview.invoke(id, false)
            }
        })

        findViewById<View>(R.id.btn_earn_points)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var info = plugins[selectedIndex]
                var id = info.id
                if (isPremium() || purchasedPlugins.contains("plugin$id")) {
                    onRewarded()
                } else {
                    watchAd()
                }
            }
        })

        findViewById<View>(R.id.btn_go_premium)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onGoPremium.invoke()
                dismiss()
            }
        })

        showDialog()
        // The grid stays empty until the adapter is attached 100 ms after showDialog; Handler()
        // uses the calling thread's Looper, so show must run on a thread that has one.
        Handler().postDelayed(object : Runnable {

            override fun run() {
                recyclerView?.adapter = adapter
            }
        }, 100)
    }

    /**
     * Callbacks must be stored before show(), or the no-op defaults receive every tap.
     */
    fun showWithCallbacks(preview: (Int, Boolean) -> Unit, go: () -> Unit) {
        this.onPreview = preview
        this.onGoPremium = go
        show()
    }

    /**
     * Confirms the selection with onPreview(id, true); needs a valid selectedIndex, which the
     * apply button ensures by enabling only after a tap.
     */
    override fun onRewarded() {
        onPreview.invoke(plugins[selectedIndex].id, true)
        dismiss()
    }
}
