package com.ss.berris

/**
 * Reports a step of an unlock offer by name, with a flag and a value that go with it.
 */
class ReportEvent(val name: String, val flag: Boolean = true, val value: String = "")
