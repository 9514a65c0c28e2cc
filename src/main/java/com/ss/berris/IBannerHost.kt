package com.ss.berris

import android.view.ViewGroup

/**
 * A launcher with a place for a banner, or null when its layout has none.
 */
interface IBannerHost {
    /**
     * Callers must handle null, which means the layout has no banner place.
     */
    fun getBannerView(): ViewGroup?
}
