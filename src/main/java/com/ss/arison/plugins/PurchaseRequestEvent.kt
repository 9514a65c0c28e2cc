package com.ss.arison.plugins

/**
 * A plugin was unlocked by a purchase: the purchase that unlocks the widgets went through.
 */
typealias PurchaseRequestEvent = PurchaseUnlockWidgetsEvent
