package com.ss.arison.multiple

/**
 * An item was unlocked; [from] names the offer it came through.
 */
class ItemUnlockedEvent(val from: String)
