package com.orange.mylivebox.fr.gui.dashboard

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.orange.essentials.otb.OtbActivity
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.about.AppInfoActivity
import com.orange.mylivebox.fr.gui.appsplus.AppsPlusActivity
import com.orange.mylivebox.fr.gui.devices.AirboxDetailsActivity
import com.orange.mylivebox.fr.gui.devices.InternetBreakListActivity
import com.orange.mylivebox.fr.gui.help.HelpActivity
import com.orange.mylivebox.fr.gui.notification.NotificationCenterActivity
import com.orange.mylivebox.fr.gui.smartwifi.PresentationActivity
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiInstallActivity
import com.orange.mylivebox.fr.gui.widgets.ServiceStatusWidgetPolaris
import com.urbanairship.UAirship
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    // The dashboard names the box and its model, the bell opens the notification centre
    // with the backend's notifications (fetched with the operator sign-in's cookie).
    @Test
    fun dashboardShowsTheBoxAndOpensNotifications() {
        host.backend.notifications.add(mapOf("title" to "Works in your street", "text" to "Your line may be cut until 6 pm"))
        val dashboard = dashboard()
        assertTrue(host.runUntil(30) { "Box-1A2B" in host.texts() && "Livebox 5" in host.texts() && host.tap(R.id.dashboard_notification_icon) })
        assertTrue(host.runUntil(10) { host.current is NotificationCenterActivity && "Works in your street" in host.texts() })
    }

    // The push channel gets the box type; the overflow menu shares
    // the app, opens the help pages, the other apps, and about with its new features, legal notice and trust badge.
    @Test
    fun menuOpensHelpAppsAboutAndShares() {
        val dashboard = dashboard()
        val channel = UAirship.shared().channel
        assertEquals("LB5", (channel.javaClass.getDeclaredField("mAttributes").apply { isAccessible = true }.get(channel) as Map<*, *>)["liveboxtype"])
        fun menu(item: Int) = assertTrue(host.runUntil { host.menu(dashboard.getString(item)) })
        menu(R.string.menu_share_app)
        val share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(dashboard.getString(R.string.app_share__mail__body), share.getStringExtra(Intent.EXTRA_TEXT))
        fun back() = assertTrue(host.back().let { host.runUntil { host.current is DashboardActivity } })
        menu(R.string.menu_help)
        assertTrue(shadowOf(host.waitFor<HelpActivity>()!!.findViewById<WebView>(R.id.help_webview)).lastLoadDataWithBaseURL.data.contains("<"))
        back()
        menu(R.string.menu_appsplus)
        assertTrue(host.runUntil { host.current is AppsPlusActivity && dashboard.getString(R.string.appsplus__title) in host.texts() })
        back()
        val badge = dashboard.getString(R.string.appinfo_trustbadge)
        menu(R.string.menu_about)
        assertTrue(host.runUntil { host.current is AppInfoActivity && badge in host.texts() })
        // the user touches the page's title in about's list
        fun open(title: String) = assertTrue(host.runUntil { host.click(title) })
        // about's own pages: each shows its title's page, then back leads to about's list
        for ((page, line) in listOf(R.string.appinfo_new_features to "4G backup", R.string.appinfo_legal_notice to "ciphered")) {
            val title = dashboard.getString(page)
            open(title)
            assertTrue(host.runUntil { host.current.title == title && host.views().any { it is WebView &&
                    shadowOf(it).lastLoadDataWithBaseURL?.data.let { html -> html != null && "<h1>$title</h1>" in html && line in html } } })
            host.back()
            assertTrue(host.runUntil { badge in host.texts() })
        }
        open(badge)
        assertTrue(host.runUntil { host.current is OtbActivity && host.texts().isNotEmpty() })
    }

    // The dashboard shows the box's 4G backup key; its screen turns the backup on at the box, then closes,
    // and the dashboard tells the backup at once.
    @Test
    fun airboxLineTurnsBackupOn() {
        val dashboard = dashboard()
        assertTrue(host.runUntil(30) { dashboard.getString(R.string.airbox_usage_line_status_title_configured) in host.texts() && host.tap(R.id.dashboard_airbox) })
        assertTrue(host.runUntil { host.current is AirboxUsageActivity && host.click(dashboard.getString(R.string.airbox_usage_line_activate_button)) })
        assertTrue(host.runUntil(30) { host.box.airboxBackup })
        assertTrue(host.runUntil(60) { host.current is DashboardActivity })
        assertTrue(host.texts().toString(), dashboard.getString(R.string.dashboard__airbox_backup_on) in host.texts())
    }

    // The 4G backup details screen (nothing in the app opens it: the host does, by Intent) allows the backup
    // or not at the box.
    @Test
    fun airboxDetailsSwitchTurnsBackupOffAndOn() {
        dashboard().startActivity(Intent(host.current, AirboxDetailsActivity::class.java))
        val switch = host.waitFor<AirboxDetailsActivity>()!!.findViewById<SwitchCompat>(R.id.airbox_details_backup_switch)
        for (allowed in listOf(false, true)) {
            assertTrue(host.runUntil(30) { switch.isChecked != allowed && host.tap(R.id.airbox_details_backup_switch) })
            assertTrue(host.runUntil(30) { host.box.airboxBackupAllowed == allowed && switch.isEnabled && switch.isChecked == allowed })
        }
    }

    // The pause tile pauses Internet for the box's pausable devices, then offers to resume it.
    @Test
    fun pauseTilePausesPausableDevices() {
        val dashboard = dashboard()
        assertTrue(host.runUntil(30) { host.tap(R.id.dashboard_internet_break) })
        assertTrue(host.runUntil(30) { ShadowToast.getTextOfLatestToast()?.startsWith("Success") == true })
        assertTrue(host.box.devices.filter { it.tags.contains("pausable") }.all { it.tags.contains("pause_") })
        assertTrue(host.runUntil(30) { dashboard.getString(R.string.dashboard__internet_break_resume) in host.texts() })
    }

    // The devices a pause applies to, chosen from the dashboard (the pause explained the first time) and stored on the box.
    @Test
    fun devicesToPauseAreChosenAndStoredOnTheBox() {
        val dashboard = dashboard()
        assertTrue(host.runUntil(30) { host.click(dashboard.getString(R.string.dashboard__internet_break_devices)) })
        assertTrue(host.runUntil { host.current is InternetBreakListActivity && host.click(dashboard.getString(R.string.common_continue)) })
        assertTrue(host.runUntil(30) { host.click("TV-Decoder") })
        assertTrue(host.runUntil { host.click(dashboard.getString(R.string.internet_break_list__done_button__title)) })
        assertTrue(host.runUntil(30) { host.current is DashboardActivity })
        val tags = host.box.devices.filter { it.kind == "ip" }.associate { it.name to it.tags.split(" ") }
        assertTrue(tags.toString(), "pausable" !in tags.getValue("TV-Decoder") && "pausable" in tags.getValue("Laptop-Camille"))
    }

    // The service tiles name Internet, TV, phone and Wi-Fi with their state, and follow the box: its Wi-Fi off, its line down.
    @Test
    fun serviceTilesShowTheServicesStatesAndFollowTheBox() {
        val dashboard = dashboard()
        fun s(id: Int) = dashboard.getString(id)
        val tiles = mapOf(R.id.fragment_services_item_internet_polaris to R.string.services__internet__label,
                R.id.fragment_services_item_tv_polaris to R.string.services__tv__label,
                R.id.fragment_services_item_voip_polaris to R.string.services__voip__label,
                R.id.fragment_services_item_wifi_polaris to R.string.services__wifi__label)
        // what a tile tells: its service and its state
        fun reads(tile: Int, state: Int) = dashboard.findViewById<ServiceStatusWidgetPolaris>(tile).let {
            it.isShown && s(tiles.getValue(tile)) in host.texts() && it.contentDescription == "${s(R.string.accessibility_service)} ${s(tiles.getValue(tile))} ${s(state)}" }
        assertTrue(host.runUntil(60) { tiles.keys.all { reads(it, R.string.accessibility_service_available) } })
        host.box.vaps.values.filter { !it.guest }.forEach { it.enabled = false }
        host.box.linkUp = false
        assertTrue(host.runUntil(60) { reads(R.id.fragment_services_item_wifi_polaris, R.string.accessibility_service_disabled)
                && reads(R.id.fragment_services_item_internet_polaris, R.string.accessibility_service_notavailable) })
    }

    // While the line is up, the 4G backup screen words the backup for a line that is up too.
    @Test
    fun backupScreenWordingFitsALineThatIsUp() {
        val dashboard = dashboard()
        assertTrue(host.runUntil(30) { host.click(dashboard.getString(R.string.airbox_usage_line_status_title_configured)) })
        assertTrue(host.runUntil { host.current is AirboxUsageActivity && "When your Internet line is down, the 4G backup can take over" in host.texts() })
    }

    // The smart Wi-Fi install's pack presentation shows its pictures (Picasso's provider created as on a device).
    @Test
    fun extenderInstallShowsThePackPictures() {
        val dashboard = dashboard()
        assertTrue(host.runUntil(30) { host.click(dashboard.getString(R.string.dashboard__smartwifi_install)) })
        assertTrue(host.runUntil { host.current is SmartWiFiInstallActivity && host.tap(R.id.smartwifi_install__button_next) })
        assertTrue(host.runUntil { (host.current as? PresentationActivity)?.findViewById<ImageView>(R.id.smartwifi_pack__pack__image)?.drawable != null })
    }
}
