package indi.shinado.piping.feed

/**
 * Posted when the notification listener starts or stops.
 */
class NotificationLifecycleEvent
