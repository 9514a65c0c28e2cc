/*
 * Base class for one step of a selection tutorial, built on an unlock dialog. show stores a result
 * callback, then showTutorial fills a grid from the subclass's images and wires the selection,
 * apply and skip buttons. Subclasses supply the images, span count, subtitles and step number, and
 * decide what applying and updating the button mean. Tapping an item moves the single
 * `selectedPosition` and adds one to `progress`. notifyResult later reports both of these to the
 * caller, together with whether the unlock content loaded.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.UnlockDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.arison.a3is.SkipAllEvent
import com.ss.views.CodingTextView
import indi.shinado.piping.config.InternalConfigs
import aris.hacker.launcher.m1.R
import org.greenrobot.eventbus.EventBus

abstract class TutorialDialog(
        activity: Activity,
        from: String,
        cancelable: Boolean = false,
        val isTutorialMode: Boolean = true,
        cancelOnTouch: Boolean = true
) :
        UnlockDialog(activity, from, cancelable, R.style.MGDialog_Tutorial, cancelOnTouch) {

    /**
     * Exposed so subclasses can read and store their settings.
     */
    val configs = InternalConfigs(activity)

    /**
     * Counts item taps, including repeated taps on the same item, and is passed to the callback as
     * the step count.
     */
    var progress = 0
    private var loaded = false

    /**
     * Starts as a no-op, so a result reported before show stores a callback is lost.
     */
    private var mCallback: ((Boolean, Boolean, Int) -> Unit) = { _, _, _ -> }

    /**
     * -1 means nothing is selected; the adapter compares it with each holder's position to draw
     * the tick.
     */
    var selectedPosition = -1

    /**
     * Sets up and shows the dialog; the `/5` in the title is a fixed total, with getTotalSteps
     * supplying the current number.
     */
    open fun showTutorial() {
        applyLayout()
        if (isTutorialMode) {
            setShowClose(false)
        } else {
            setShowBack(true)
        }

        val tvTitle = findViewById(R.id.tutorial_title) as TextView?
        tvTitle?.text = "${context.getString(R.string.tutorial)}(${getTotalSteps()}/5)"

        // The subtitle array must have at least two entries, because indexes 0 and 1 are read
        // directly.
        val subtitles = context.resources.getStringArray(getSubtitlesResId())

        val tvSubtitle = findViewById(R.id.tutorial_subtitle) as TextView?
        tvSubtitle?.text = subtitles[0]

        val tvSubtitle2 = findViewById(R.id.tutorial_subtitle2) as TextView?
        tvSubtitle2?.text = subtitles[1]

        // Apply stays disabled until the first item tap enables it.
        val btnApply: View? = findViewById(R.id.btn_earn_points)
        btnApply?.isEnabled = false

        val btnConfirm = findViewById(R.id.button_ctv) as CodingTextView?
        btnConfirm?.startTyping(context.getString(R.string.apply)) {

        }

        val recyclerView = findViewById(R.id.tutorial_rv) as RecyclerView?
        recyclerView?.layoutManager = GridLayoutManager(context, getSpanCount())

        selectionAdapter.setNewData(getItemImages())
        recyclerView?.adapter = selectionAdapter

        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // The spacing is 3dp in pixels: at density 2 that is 6, which gives a 12px top and 3px
            // side offsets per item.
            private val space = DisplayUtil.dip2px(context, 3f).toFloat()
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = (space * 2).toInt()
                outRect.left = (space / 2).toInt()
                outRect.right = (space / 2).toInt()
            }
        })

        recyclerView?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The old position is kept so both the new and the previous cell redraw; -1 skips
                // the second redraw.
                val old = selectedPosition
                selectedPosition = position
                btnApply?.isEnabled = true

                adapter.notifyItemChanged(position)
                if (old >= 0) adapter.notifyItemChanged(old)

                TutorialAnalytics.logEvent(context, getAnalyticsTag() + "_preview")

                // Incremented before updateButton, so subclasses see the new count there.
                progress += 1

                updateButton()
            }

        })

        btnApply?.setOnClickListener {

            onEarnPointsClicked()
        }

        val btnSkip: View? = findViewById(R.id.btn_skip)
        // Plain skip closes this step and reports it as not applied; show may replace this
        // listener with the skip-all one.
        btnSkip?.setOnClickListener {
            clearSelection()
            dismissDialog()
            notifyResult(false)
        }
        showDialog()

        // These views are changed after showDialog; outside tutorial mode, skip and title are
        // hidden and the subtitle becomes the config label.
        if (!isTutorialMode) {
            findViewById<View>(R.id.btn_skip)?.visibility = View.GONE
            findViewById<View>(R.id.tutorial_title)?.visibility = View.GONE
            (findViewById(R.id.tutorial_subtitle) as TextView?)?.setText(R.string.config)
        }
    }

    open fun applyLayout() {
        setContentLayout(R.layout.dialog_tutorial_selections_rv)
    }

    /**
     * The items are drawable resource ids; only the cell at selectedPosition shows the boundary
     * and the tick.
     */
    private val selectionAdapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_tutorial_item) {
        override fun convert(helper: BaseViewHolder, item: Int) {

            helper.setImageResource(R.id.item_image, item)

            val tickView = helper.getView<View>(R.id.item_tick)
            if (selectedPosition == helper.adapterPosition) {
                helper.setVisible(R.id.item_boundary, true)

                tickView.alpha = 0f
                tickView.scaleX = 0f
                tickView.scaleY = 0f
                tickView.visibility = View.VISIBLE

                // The tick grows from zero with an overshoot over 200 ms, and this replays each
                // time the selected cell is bound again.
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

    /**
     * Resets to no selection, redraws every cell and lets the subclass refresh its own state.
     */
    private fun clearSelection() {
        selectedPosition = -1
        selectionAdapter.notifyDataSetChanged()
        refresh()
    }

    /**
     * The callback must be stored before showTutorial runs, because skip triggers notifyResult from
     * there.
     */
    fun show(showSkipAll: Boolean, then: (Boolean, Boolean, Int) -> Unit) {
        mCallback = then
        showTutorial()

        if (showSkipAll) {
            val btnSkip = findViewById(R.id.btn_skip) as TextView?
            btnSkip?.setText(R.string.skip_all)
            // Skip-all posts an event instead of reporting the step, so the stored callback is not
            // invoked on this path: the launcher ends the whole tutorial.
            btnSkip?.setOnClickListener {
                clearSelection()
                dismissDialog()

                EventBus.getDefault().post(SkipAllEvent())

                TutorialAnalytics.logEvent(context, getAnalyticsTag() + "_skip_all")
            }
        }
    }

    // Passes the outcome, the loaded flag and the step count to the callback
    fun notifyResult(applied: Boolean) {
        mCallback(applied, loaded, progress)
    }


    abstract fun onEarnPointsClicked()
    abstract fun updateButton()

    /** Applies the selection; a locked step gets here once the ad unlocked it (onEnter). */
    open fun applySelection() {}

    /**
     * Unlocking routes straight into applySelection.
     */
    override fun onEnter() = applySelection()

    fun watchAd() = requestUnlock()

    abstract fun getSpanCount(): Int

    abstract fun getTotalSteps(): Int

    abstract fun getSubtitlesResId(): Int


    abstract fun getItemImages(): List<Int>

    /**
     * Closing refreshes the subclass's views without reporting a result.
     */
    override fun onClosed() {
        refresh()
    }


    override fun load() {
        super.load()

        // "TTRL" is removed from the tag, so a tag "TTRL_x" logs "_x_load".
        TutorialAnalytics.logEvent(context, "${getAnalyticsTag().replace("TTRL", "")}_load")
    }

    abstract fun refresh()

    /**
     * Recorded so notifyResult can report whether loading finished.
     */
    override fun onLoaded() {
        loaded = true
    }


}
