package indi.shinado.piping.bridge

/**
 * A launcher that runs a pipe script the host hands it.
 */
interface IScriptExecutor {
    /**
     * script is pipe-script source text.
     */
    fun execute(script: String)
}
