/*
 * Event object telling whether the dock was turned on or off.
 */
package com.ss.arison.payload

class DockEnabledEvent(val enabled: Boolean, noBroadcast: Boolean)
