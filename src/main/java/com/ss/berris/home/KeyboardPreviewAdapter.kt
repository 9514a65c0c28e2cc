/*
 * Binds keyboard items to rows by setting only each item's preview image resource on the
 * keyboard_preview view; other KeyboardItem fields are not shown.
 */
package com.ss.berris.home

import aris.hacker.launcher.m1.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shinado.piping.keyboard.KeyboardItem

class KeyboardPreviewAdapter(list: List<*>, layout: Int, data: List<KeyboardItem>) : BaseQuickAdapter<KeyboardItem, BaseViewHolder>(layout, data) {
    override fun convert(helper: BaseViewHolder, item: KeyboardItem) {
        helper.setImageResource(R.id.keyboard_preview, item.previewRes)

    }
}
