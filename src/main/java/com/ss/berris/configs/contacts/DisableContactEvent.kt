package com.ss.berris.configs.contacts

/**
 * Posted when contacts were turned off, so the launcher drops them.
 */
class DisableContactEvent
