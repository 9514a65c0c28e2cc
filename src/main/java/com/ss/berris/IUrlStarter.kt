package com.ss.berris

/**
 * A launcher that opens web addresses itself.
 */
interface IUrlStarter {
    /**
     * The launcher opens url itself instead of the host starting a browser.
     */
    fun start(url: String)
}
