package com.ss.arison

/**
 * Asks the launcher to run the pipe the script addresses.
 */
class PipeStartEvent(val script: String)
