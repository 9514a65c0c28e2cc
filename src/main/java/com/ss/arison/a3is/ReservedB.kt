package com.ss.arison.a3is

/**
 * Empty class with no members.
 */
class ReservedB
