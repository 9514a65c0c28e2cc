package indi.shinado.piping.bridge

/**
 * A console that can walk the user through making the launcher the default home app.
 */
interface ITutorial {
    /**
     * sku names the product the tutorial is for.
     */
    fun goSetDefaultHomeApp(sku: String, callback: (Boolean) -> Unit)
}
