package indi.shinado.piping.account

/**
 * Posted when a user signed in; null when the login was cancelled.
 */
class UserLoginEvent(val user: UserInfo?)
