package com.ss.berris.impl

/**
 * The build's flavour. This is the release build: the developers' and testers' rows stay hidden.
 */
object BuildFlavor {
    fun isDevBuild() = false
    fun isTestBuild() = false
    /**
     * Always false here, since both flags it combines are fixed to false.
     */
    fun isInternalBuild() = isDevBuild() || isTestBuild()
}
