package com.ss.berris.events

/**
 * All console widgets were unlocked at once.
 */
class WidgetsUnlockedEvent
