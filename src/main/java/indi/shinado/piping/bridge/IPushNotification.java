package indi.shinado.piping.bridge;

import android.view.View;

/**
 * A launcher that shows a push message; a tap runs the listener.
 */
public interface IPushNotification {

    /**
     * Parameters match FcmPayload; extra is the text PushNotificationEvent carries.
     */
    void displayNotification(String title, String message, String icon, String image, String extra, View.OnClickListener onClick);
}
