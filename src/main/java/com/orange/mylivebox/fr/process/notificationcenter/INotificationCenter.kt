package com.orange.mylivebox.fr.process.notificationcenter

/**
 * Notifications are held in memory, restored from local storage when fresh, and refreshed by
 * fetchNotifications, which reports through its listener.
 */
interface INotificationCenter {

    /**
     * Retrieve the current list of notifications stored in local db, or null if
     * not ready (still fetching or error).
     * These notifications are not guaranted to be up-to-date.
     */
    fun getNotifications(): List<NotificationItem>?

    /**
     * Replace the current list of notifications.
     */
    fun setNotifications(notifications: List<NotificationItem>?)

    /**
     * Retrieve the last list of notifications available from the server.
     */
    fun fetchNotifications(section: String, wanOK: Boolean, listener: NotificationCenter.NotificationsListener)

    /**
     * Whether notifications are enabled in the remote configuration.
     */
    val isEnabled : Boolean
}
