/*
 * Gives typed access to the icon and label children of a cell.
 */
package com.ss.aris.open.icons

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import aris.hacker.launcher.m1.R

/**
 * A pipe's cell: its icon over its label.
 */
class FolderItemLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * The child is looked up on each access, so the inflated layout must hold a child with this id
     * and type.
     */
    val iconView: ImageView get() = findViewById(R.id.icon)
    val labelView: TextView get() = findViewById(R.id.label)
}
