package com.ss.berris

/**
 * Takes a request by its code (19: a theme was changed).
 */
interface OnRequestListener {
    /**
     * For example, code 19 reports that a theme was changed.
     */
    fun onRequest(code: Int)
}
