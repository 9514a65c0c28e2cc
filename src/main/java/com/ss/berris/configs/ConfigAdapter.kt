/*
 * Binds each ConfigItem into the shared item_config row and picks which of the value text, image,
 * switch and colour swatch shows from the item's type and its icon string. The icon string is the
 * state that binding and taps share. A tap goes through onRowClicked. Switches and choices write
 * their new value back into icon through change, which redraws the row and then tells the row's
 * listener and the callback. Other rows pass their unchanged icon to their listener.
 */
package com.ss.berris.configs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import aris.hacker.launcher.m1.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.common.WrapImageLoader

/**
 * Shows settings rows by their type: titles and headers, switches (icon "true"/"false"), click
 * rows (icon a text or a "drawable://" image), colours (icon a colour int) and choices (icon the
 * index into contentList, whose entries are texts or images). A tap on a premium row asks the
 * callback for the purchase; otherwise a switch flips and a choice opens its list, and the row's
 * listener gets the new value.
 */
class ConfigAdapter(private val context: Context, private val callback: Callback) :
        BaseQuickAdapter<ConfigItem, BaseViewHolder>(R.layout.item_config) {

    /**
     * Both methods have empty default bodies, so an implementer overrides only the one it needs.
     */
    interface Callback {
        fun onPremiumRequired() {}
        fun onConfigChanged() {}
    }

    override fun convert(helper: BaseViewHolder, item: ConfigItem) {
        val title = item.type == ConfigItem.TYPE_TITLE || item.type == ConfigItem.TYPE_HEADER
        helper.setText(R.id.config_title, item.titleRes)
        helper.getView<View>(R.id.config_content).visibility = if (title || item.contentRes == 0) View.GONE else View.VISIBLE
        if (item.contentRes != 0) helper.setText(R.id.config_content, item.contentRes)
        val value = when (item.type) {
            // A non-numeric icon becomes -1, and a missing list or out-of-range index gives "".
            // For example, icon "2" with three entries shows the third entry.
            ConfigItem.TYPE_CHOICE -> item.contentList?.getOrNull(item.icon.toIntOrNull() ?: -1) ?: ""
            ConfigItem.TYPE_CLICK -> item.icon
            else -> ""
        }
        val image = value.startsWith("drawable://")
        helper.setText(R.id.config_value, if (image) "" else value)
        helper.getView<ImageView>(R.id.config_image).let {
            it.visibility = if (image) View.VISIBLE else View.GONE
            if (image) WrapImageLoader.getInstance().displayImage(value, it)
        }
        helper.getView<CompoundButton>(R.id.config_switch).let {
            it.visibility = if (item.type == ConfigItem.TYPE_SWITCH) View.VISIBLE else View.GONE
            // Set on every row, even when the switch is hidden; toBoolean is true only for "true",
            // ignoring case.
            it.isChecked = item.icon.toBoolean()
        }
        helper.getView<View>(R.id.config_color).let {
            it.visibility = if (item.type == ConfigItem.TYPE_COLOR) View.VISIBLE else View.GONE
            // A non-numeric icon paints the swatch with 0, which is transparent.
            it.setBackgroundColor(item.icon.toIntOrNull() ?: 0)
        }
        // Title and header rows get no listener. adapterPosition is read when the tap happens, not
        // when the row is bound.
        helper.itemView.setOnClickListener(if (title) null else View.OnClickListener { onRowClicked(helper.adapterPosition, item) })
    }

    private fun onRowClicked(position: Int, item: ConfigItem) {
        if (item.isNonPremiumFunction) {
            // The row is marked and the callback is asked, but icon is left as it was and no
            // listener runs.
            item.isSelected = true
            callback.onPremiumRequired()
            return
        }
        when (item.type) {
            ConfigItem.TYPE_SWITCH -> change(position, item, (!item.icon.toBoolean()).toString())
            ConfigItem.TYPE_CHOICE -> choose(position, item)
            else -> item.onClickListener(position, item.icon)
        }
    }

    /**
     * icon is set before notifyItemChanged so the rebind shows the new value; the listener and the
     * callback run after the redraw.
     */
    private fun change(position: Int, item: ConfigItem, value: String) {
        item.icon = value
        notifyItemChanged(position)
        item.onClickListener(position, value)
        callback.onConfigChanged()
    }

    private fun choose(position: Int, item: ConfigItem) {
        val dialog = Dialog(context, R.style.MGDialog)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        item.contentList?.forEachIndexed { index, entry ->
            val view = if (entry.startsWith("drawable://")) {
                ImageView(context).also { WrapImageLoader.getInstance().displayImage(entry, it) }
            } else {
                TextView(context).also { it.text = entry; it.setPadding(24, 24, 24, 24) }
            }
            // The entry whose index equals the stored icon is shown selected.
            view.isSelected = index.toString() == item.icon
            view.setOnClickListener {
                // The dialog is dismissed first, so it is gone before the listener runs.
                dialog.dismiss()
                change(position, item, index.toString())
            }
            list.addView(view)
        }
        dialog.setContentView(ScrollView(context).apply { addView(list) })
        dialog.show()
    }
}
