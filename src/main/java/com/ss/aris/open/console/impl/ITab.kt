package com.ss.aris.open.console.impl

/**
 * A view shown as a tab of the terminal.
 */
interface ITab
