package com.ss.arison.plugins

/**
 * A plugin was unlocked by a purchase.
 */
class PurchaseRequestEvent
