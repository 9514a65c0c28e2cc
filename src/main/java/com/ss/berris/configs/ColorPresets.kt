package com.ss.berris.configs

import android.graphics.Color

object ColorPresets {

    /**
     * Each preset repeats one color in all four slots, so picking a preset tints every ColorSet
     * role the same.
     */
    val colorPresets: List<ColorSet>
        get() {
            val i = -3130
            val i1 = Color.parseColor("#FFC6FFFF")
            val i2 = -16711936
            val i4 = -575602916
            val i5 = -65536
            val i6 = Color.parseColor("#35B8F0")
            val i7 = -256
            val i8 = Color.parseColor("#04FCF2")
            val i9 = Color.parseColor("#D5FFC6")
            val i10 = Color.parseColor("#8EFF71")
            return listOf(
                    ColorSet(i, i, i, i),
                    ColorSet(i1, i1, i1, i1),
                    ColorSet(i2, i2, i2, i2),
                    ColorSet(i4, i4, i4, i4),
                    ColorSet(i5, i5, i5, i5),
                    ColorSet(i6, i6, i6, i6),
                    ColorSet(i7, i7, i7, i7),
                    ColorSet(i8, i8, i8, i8),
                    ColorSet(i9, i9, i9, i9),
                    ColorSet(i10, i10, i10, i10),

                    ColorSet(0, 0, 0, 0, 1)
            )
        }
}
