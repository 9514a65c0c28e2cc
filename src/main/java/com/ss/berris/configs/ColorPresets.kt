/*
 * Supplies the color presets as a list of ColorTemplate entries: ten presets that each repeat one
 * fixed color in every slot, then one all-zero entry that also passes a fifth argument of 1.
 */
package com.ss.berris.configs

import android.graphics.Color

object ColorPresets {

    /**
     * Each preset repeats one color in all four slots, so picking a preset tints every ColorTemplate
     * role the same.
     */
    val colorPresets: List<ColorTemplate>
        get() {
            // Color.parseColor throws IllegalArgumentException on a malformed string, so each
            // literal below must stay a valid #RRGGBB or #AARRGGBB value.
            val i = -3130
            val i1 = Color.parseColor("#FFC6FFFF")
            val i2 = Color.GREEN
            val i4 = -575602916
            val i5 = Color.RED
            val i6 = Color.parseColor("#35B8F0")
            val i7 = Color.YELLOW
            val i8 = Color.parseColor("#04FCF2")
            val i9 = Color.parseColor("#D5FFC6")
            val i10 = Color.parseColor("#8EFF71")
            // The getter has no backing field, so each read builds and returns a new list.
            return listOf(
                    ColorTemplate(i, i, i, i),
                    ColorTemplate(i1, i1, i1, i1),
                    ColorTemplate(i2, i2, i2, i2),
                    ColorTemplate(i4, i4, i4, i4),
                    ColorTemplate(i5, i5, i5, i5),
                    ColorTemplate(i6, i6, i6, i6),
                    ColorTemplate(i7, i7, i7, i7),
                    ColorTemplate(i8, i8, i8, i8),
                    ColorTemplate(i9, i9, i9, i9),
                    ColorTemplate(i10, i10, i10, i10),

                    ColorTemplate(0, 0, 0, 0, 1)
            )
        }
}
