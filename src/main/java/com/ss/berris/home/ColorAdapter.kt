package com.ss.berris.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.berris.configs.ColorOption

/**
 * The list argument is never used; only data feeds the adapter. Each row's background is filled
 * with its option's color.
 */
class ColorAdapter(list: List<*>, layout: Int, data: List<ColorOption>) : BaseQuickAdapter<ColorOption, BaseViewHolder>(layout, data) {
    override fun convert(helper: BaseViewHolder, item: ColorOption) {
        helper.itemView.setBackgroundColor(item.color)
    }

}
