package fcm

/**
 * A push message arrived, for the launcher to show; extra is what it carries beside the payload.
 */
class PushNotificationEvent(private val payload: FcmPayload, private val extra: String) {
    /**
     * Both values are fixed when the event is made.
     */
    fun payload() = payload
    fun extra() = extra
}
