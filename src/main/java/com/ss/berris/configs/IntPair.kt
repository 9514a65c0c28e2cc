/*
 * Holds two immutable Int values as one object.
 */
package com.ss.berris.configs

class IntPair constructor(val first: Int, val second: Int)
