package com.ss.common.social.share.callback

/**
 * Told where something was shared to.
 */
interface ShareCallback {
    /**
     * E.g. "system" from ImageSharer.
     */
    fun share(platform: String)
}
