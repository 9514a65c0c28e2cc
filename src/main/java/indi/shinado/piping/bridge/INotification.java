package indi.shinado.piping.bridge;

import indi.shinado.piping.feed.NotificationEvent;
import indi.shinado.piping.feed.NotificationLifecycleEvent;

/**
 * A launcher that shows the device's notifications the host relays.
 */
public interface INotification {

    /**
     * Both events come from the host relaying the device's notifications.
     */
    void onNotificationEvent(NotificationEvent event);

    void onNotificationLifecycleEvent(NotificationLifecycleEvent event);
}
