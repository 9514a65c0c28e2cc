package com.ss.berris.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.berris.configs.ColorTemplate

/**
 * The list argument is never used; only data feeds the adapter. Each row's background is filled
 * with its template's base colour.
 */
class ColorAdapter(list: List<*>, layout: Int, data: List<ColorTemplate>) : BaseQuickAdapter<ColorTemplate, BaseViewHolder>(layout, data) {
    override fun convert(helper: BaseViewHolder, item: ColorTemplate) {
        helper.itemView.setBackgroundColor(item.baseColor)
    }

}
