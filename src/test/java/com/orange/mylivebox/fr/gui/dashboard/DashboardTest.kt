package com.orange.mylivebox.fr.gui.dashboard

import android.view.View
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.notification.NotificationCenterActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DashboardTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** The start, with the user's part (tutorial, consent, the box's admin password), up to the dashboard. */
    private fun dashboard(): DashboardActivity {
        host.launch()
        assertTrue(host.toDashboard(90) != null)
        return host.current as DashboardActivity
    }

    // Jobs 11 and 13: the dashboard names the box and its model, the bell opens the notification centre.
    @Test
    fun dashboardShowsTheBoxAndOpensNotifications() {
        val dashboard = dashboard()
        val bell = dashboard.findViewById<View>(R.id.dashboard_notification_icon)
        assertTrue(host.runUntil(30) { "Box-1A2B" in host.texts() && "Livebox lb5 label" in host.texts() && bell.isShown })
        bell.performClick()
        assertTrue(host.runUntil(10) { host.current is NotificationCenterActivity })
    }

    // Job 24: the pause tile pauses Internet for the box's pausable devices.
    @Test
    fun pauseTilePausesPausableDevices() {
        val pause = dashboard().findViewById<View>(R.id.dashboard_internet_break)
        assertTrue(host.runUntil(30) { pause.isShown })
        pause.performClick()
        assertTrue(host.runUntil(30) { ShadowToast.getTextOfLatestToast()?.startsWith("Success") == true })
        assertTrue(host.box.devices.filter { it.tags.contains("pausable") }.all { it.tags.contains("pause_") })
    }
}
