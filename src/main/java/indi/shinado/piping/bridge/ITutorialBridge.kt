package indi.shinado.piping.bridge

/**
 * The host's set-up tutorial; the callback tells whether it ran.
 */
interface ITutorialBridge {
    /**
     * The callback gets true only when the tutorial ran.
     */
    fun startTutorial(callback: (Boolean) -> Unit)
}
