/*
 * Wraps one immutable Int so it can be passed around as an object.
 */
package com.ss.berris.configs

class IntHolder constructor(val value: Int)
