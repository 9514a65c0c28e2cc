package com.ss.berris.themes

/**
 * Asks the host to reset the launcher and start it again.
 */
class ResetEvent
