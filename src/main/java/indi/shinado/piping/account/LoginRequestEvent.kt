package indi.shinado.piping.account

/**
 * Asks the host to show the login screen; flag tells what for.
 */
class LoginRequestEvent(val flag: Int)
