package com.ss.arison.a3is

/**
 * Posted when the user skips the rest of the tutorials.
 */
class SkipAllEvent
