package com.ss.arison.plugins

/**
 * The purchase that unlocks the widgets went through.
 */
class PurchaseUnlockWidgetsEvent
