/*
 * Delivers the outcome of a permission request through one method that subclasses implement.
 */
package com.ss.aris.open.console.impl

/**
 * Answer to Console.requestPermission.
 */
abstract class PermissionCallback {
    abstract fun onPermissionResult(permissionGranted: Boolean, neverCheckAgain: Boolean)
}
