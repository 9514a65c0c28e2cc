package com.ss.arison.payload

/**
 * Posted when the user name shown in the prompt was set; the name itself is read from the settings.
 */
class UserNameEvent(name: String)
