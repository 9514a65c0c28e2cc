package com.ss.common.util

import java.util.Random

object RandomUtil {
    /**
     * One generator shared by every caller.
     */
    private val random = Random()

    /** A number from min up to max, max left out; min when the range is empty. */
    @JvmStatic
    fun nextInt(max: Int, min: Int): Int = if (max <= min) min else min + random.nextInt(max - min)
}

/**
 * Same argument order, max first: randInt(10, 3) gives 3 to 9.
 */
fun randInt(max: Int, min: Int): Int = RandomUtil.nextInt(max, min)
