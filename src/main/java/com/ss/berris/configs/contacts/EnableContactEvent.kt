package com.ss.berris.configs.contacts

/**
 * Posted when contacts were turned on (with the permissions granted), so the launcher loads them.
 */
class EnableContactEvent
