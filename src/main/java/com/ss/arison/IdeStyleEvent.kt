package com.ss.arison

/**
 * Posted when an IDE console style is previewed, with the init text that goes with it.
 */
class IdeStyleEvent(val style: Int, val text: String)
