package com.ss.arison.multiple

/**
 * Asks every plugin on screen to show its lock.
 */
class LockPluginEvent
