package indi.shinado.piping.config

/**
 * Asks the host to restart the launcher, with an action and the theme preview it concerns.
 */
class RestartEvent(val action: Int = 0, val preview: String? = null, val method: String? = null) {
    companion object {
        /**
         * Values for action; the default 0 matches neither.
         */
        const val ACTION_APPLY_THEME = 1
        const val TUTORIAL = 2
    }
}
