/*
 * Drives NotificationService with posted status-bar notifications and collects, through EventBus,
 * the NotificationEvents it sends out. The posts are made while InternalConfigs settings change
 * step by step. This shows which switches gate the forwarding: the feed flag, the package white
 * list, and whether a click intent is passed along.
 */
package indi.shinado.piping.feed

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {

    /**
     * Registered on the default EventBus, whose default posting mode delivers on the posting
     * thread, so events are in the list as soon as each post returns.
     */
    class Feed {
        val events = ArrayList<NotificationEvent>()

        @Subscribe
        fun onNotification(event: NotificationEvent) {
            events += event
        }
    }

    @Test
    fun postsTheNotificationsOfWhiteListedAppsWhileTheFeedIsOn() {
        val app = RuntimeEnvironment.getApplication()
        val feed = Feed()
        EventBus.getDefault().register(feed)
        val service = Robolectric.setupService(NotificationService::class.java)
        val open = PendingIntent.getActivity(app, 0, Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE)
        val notification = Notification.Builder(app, "chat").setContentTitle("Ann").setContentText("see example.com").setContentIntent(open).build()
        // Wraps the same notification for the given package, so only the package differs between
        // posts.
        fun post(pkg: String) = service.onNotificationPosted(
            StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L))
        val configs = InternalConfigs(app)

        // Of the five posts only the last two are forwarded. The first comes while the feed is
        // off, the second before com.chat is white-listed, and the third from a package not on the
        // list.
        post("com.chat")
        configs.isFeedEnabled = true
        post("com.chat")
        configs.addToNotificationWhiteList("com.chat")
        post("com.other")
        post("com.chat")
        configs.isNotificationClickSupported = false
        post("com.chat")

        EventBus.getDefault().unregister(feed)
        assertEquals(listOf("com.chat", "com.chat"), feed.events.map { it.pkg })
        assertEquals("Ann", feed.events[0].title)
        assertEquals("see example.com", feed.events[0].content)
        assertEquals(open, feed.events[0].intent)
        // Once click support is turned off, the event carries no intent, though the notification
        // still has one.
        assertNull(feed.events[1].intent)
    }
}
