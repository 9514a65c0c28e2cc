package indi.shinado.piping.bridge

/**
 * A launcher that reloads its instant-run commands when they change.
 */
interface IInstantRun {
    /**
     * Called after the instant-run commands changed.
     */
    fun updateInstantRuns()
}
