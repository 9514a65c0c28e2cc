package com.ss.common.util

/**
 * E.g. pick(5, 1) gives 1 to 4; pick(0, 0) gives 0.
 */
object IndexUtil {
    /** A random index from start up to size, size left out. */
    @JvmStatic
    fun pick(size: Int, start: Int): Int = RandomUtil.nextInt(size, start)
}
