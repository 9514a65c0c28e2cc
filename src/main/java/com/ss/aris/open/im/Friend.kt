package com.ss.aris.open.im

/**
 * Someone the user chats with.
 */
class Friend(val id: String, val name: String, val avatar: String)
