package indi.shinado.piping.bridge

/**
 * What the hosted launcher and its plugins ask of the host: settings screens, pickers, themes and
 * the free or paid ways to unlock an item.
 */
interface IConfigBridge {

    /**
     * Reported through the callbacks below as an unlock or display proceeds.
     */
    enum class Status {
        NONE, LOADING, LOADED, WATCHED, REWARDED, APPLIED, FAILED, CAMPAIGN_DISPLAYED, AD_NOT_DISPLAYED, PURCHASED, GO_EARN_POINTS
    }

    fun config()
    fun config(action: Int)
    /**
     * from names the caller; preview is the item's preview.
     */
    fun applyForFree(from: String, preview: String, callback: (Status) -> Unit)
    /**
     * multiApply lets one unlock cover more than one item.
     */
    fun watchAdToUnlock(from: String, preview: String, multiApply: Boolean, callback: (Status) -> Unit)
    fun showFreeMethodDialog(from: String, callback: (Status) -> Unit)
    fun selectPlugins(count: Int, selected: Int, select: (Int, Boolean) -> Unit)
    fun selectConsole()
    fun selectKeyboardStyle()
    fun selectColorTemplate(field: String)
    fun displayThemes(from: String)
    fun rateUs(callback: (Boolean) -> Unit)
    fun redeem(code: String)
    fun store()

    companion object {
        // Codes for the settings sections, from 1 to 9; none uses 0.
        const val WALLPAPER = 1
        const val WIDGET = 2
        const val CONSOLE = 3
        const val TEXT = 4
        const val RESULT = 5
        const val KEYBOARD = 6
        const val COLOR = 7
        const val SETTINGS = 8
        const val POPUP_WINDOW = 9
    }
}
