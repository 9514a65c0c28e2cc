package indi.shinado.piping.feed

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus

/**
 * Hands the device's notifications to the launcher's feed: when the feed is on, each notification
 * of an app on the white list is posted as a NotificationEvent, with its tap intent only when
 * notification clicks are allowed.
 */
class NotificationService : NotificationListenerService() {

    /**
     * Connect and disconnect both post the same empty event, so listeners must check the
     * listener's state themselves.
     */
    override fun onListenerConnected() {
        EventBus.getDefault().post(NotificationLifecycleEvent())
    }

    override fun onListenerDisconnected() {
        EventBus.getDefault().post(NotificationLifecycleEvent())
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val configs = InternalConfigs(this)
        // The white list is package names joined by ';' and needs an exact match, so "com.a" does
        // not admit "com.ab".
        if (!configs.isFeedEnabled || !configs.notificationWhiteList.split(";").contains(sbn.packageName)) return
        val notification = sbn.notification
        val extras = notification.extras
        // A missing title or text becomes an empty string, never null.
        EventBus.getDefault().post(NotificationEvent(
            sbn.packageName,
            extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: "",
            extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: "",
            if (configs.isNotificationClickSupported) notification.contentIntent else null
        ))
    }
}
