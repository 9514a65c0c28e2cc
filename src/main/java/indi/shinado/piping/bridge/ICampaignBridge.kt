package indi.shinado.piping.bridge

import android.view.View
import android.view.ViewGroup

/**
 * The host's campaigns and theme lists, shown in the launcher's views.
 */
interface ICampaignBridge {
    /**
     * Exactly one of onSucceed or onFailed is expected; onClicked reports taps.
     */
    fun displayCampaign(parent: ViewGroup, key: String, from: String, theme: Int, onSucceed: () -> Unit, onFailed: () -> Unit, onClicked: () -> Unit)
    fun displayThemes(from: String, view: View, then: () -> Unit)
}
