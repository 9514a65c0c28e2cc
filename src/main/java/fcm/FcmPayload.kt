package fcm

import java.io.Serializable

/**
 * A push message: what it shows and the flag the home screen acts on when it is opened.
 */
class FcmPayload(val flag: Int, private val title: String, private val message: String, private val icon: String = "", private val image: String = "") : Serializable {
    fun title() = title
    fun message() = message
    fun icon() = icon
    fun image() = image

    companion object {
        /**
         * Values sent to the home screen as the "flag" extra; 0 there means none.
         */
        const val FreeWidgets = 1
        const val FreeThemes3 = 2
        const val FreeThemes7 = 3
        const val PushDisplayScript = 4
        const val FreeTheme = 5
    }
}
