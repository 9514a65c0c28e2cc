package com.ss.berris.utils

import java.util.Locale

/** The scope store items are kept under: the user's country, as the locale gives it. */
object ScopeUtil {
    /**
     * Empty when the default locale names no country.
     */
    @JvmStatic
    fun getCurrentScope(): String? = Locale.getDefault().country
}
