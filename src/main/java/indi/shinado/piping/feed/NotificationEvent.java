package indi.shinado.piping.feed;

import android.app.PendingIntent;

/**
 * A notification posted on the device: its app, text and tap intent.
 */
public class NotificationEvent {

    public final String pkg;
    public final String title;
    public final String content;
    /**
     * Null when notification clicks are not allowed, so the tap cannot be replayed.
     */
    public final PendingIntent intent;

    public NotificationEvent(String pkg, String title, String content, PendingIntent intent) {
        this.pkg = pkg;
        this.title = title;
        this.content = content;
        this.intent = intent;
    }
}
