/*
 * Reacts to the end of a notifications fetch by logging the outcome and refreshing the header
 * notification icon on the UI thread, unless the activity is finishing.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments

import com.orange.mylivebox.fr.process.notificationcenter.NotificationCenter
import com.orange.tools.logger.Logger

/**
 * Handles the notifications fetch end.
 *
 * @param fragment the enclosing [DashboardFragment]
 */
class NotificationsFetchListener(private val fragment: DashboardFragment) : NotificationCenter.NotificationsListener {

    override fun notifyFinish(success: Boolean) {
        Logger.d(DashboardFragment.LOG_TAG, "fetchNotifications success : $success")
        if (!fragment.mActivity.isFinishing) {
            fragment.mActivity.runOnUiThread {
                // The icon is refreshed with true whatever the success value.
                fragment.updateHeaderNotificationIcon(true)
            }
        }
    }
}
