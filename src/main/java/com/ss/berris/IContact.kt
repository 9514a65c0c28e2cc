package com.ss.berris

/**
 * A launcher that lists contacts, loaded or dropped as the setting changes.
 */
interface IContact {
    /**
     * Drops the listed contacts. loadContactPipe loads them back.
     */
    fun disableContactPipe()
    fun loadContactPipe()
}
