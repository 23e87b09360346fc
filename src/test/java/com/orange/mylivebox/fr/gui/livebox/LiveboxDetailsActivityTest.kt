package com.orange.mylivebox.fr.gui.livebox

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootSuccessFragment
import com.orange.mylivebox.fr.gui.remoteaccess.RemoteAccessActivity
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LiveboxDetailsActivityTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun details() = details(host)

    // The box's model and maker, then its firmware and line under "more details".
    @Test
    fun showsTheModelFirmwareAndLine() {
        details()
        assertTrue(host.texts().toString(), host.runUntil { host.texts().any { it.endsWith(" by BoxMaker") } })
        assertTrue(host.runUntil { host.tap(R.id.livebox_details__more_details_tile) })
        assertTrue(host.texts().toString(), host.runUntil { host.texts().let { host.box.softwareVersion in it && host.box.wanIp in it } })
    }

    // The box restarts, goes away for a moment and is found again.
    @Test
    fun rebootEndsWithTheBoxFoundAgain() {
        host.launch(host.launchIntent().putExtra(GrdConfiguration.GRD_CONFIGURATION_CHEAT_DIAG_TIMEOUT, 60))
        details()
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.livebox_details__reboot__button)) })
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.livebox_details__reboot_alert_ok__button)) })
        val reboot = host.waitFor<LiveboxRebootActivity>()!!
        // The box's Wi-Fi goes down with it and comes back when it is up again, as the phone sees it.
        val since = host.box.upSince
        assertTrue(host.runUntil { host.box.reboots == 1 })
        wifi(false)
        assertTrue(host.runUntil { host.box.upSince > since })
        wifi(true)
        assertTrue(host.runUntil(70) { reboot.supportFragmentManager.findFragmentByTag("LiveboxRebootSuccessFragment") is LiveboxRebootSuccessFragment })
        // the success screen tells it and offers the way home
        assertTrue(host.texts().toString(), host.runUntil { host.texts().containsAll(listOf(reboot.getString(R.string.livebox_rebooted__title),
                reboot.getString(R.string.livebox_rebooted__home__button))) })
        assertEquals(1, host.box.reboots)
        assertEquals("MLB_Reboot_UserRequest", host.box.rebootReason)
    }

    // From the details, remove an allowed account, then allow one of the user's accounts with its password.
    @Test
    fun remoteAccessRemovesAndAddsAnAccount() {
        val account = host.backend.accountUsers[0]
        host.signIn.addAccount(account, "Pass1234")
        host.box.remoteUsers["old@mail.example"] = "old-cookie"
        details()
        assertTrue(host.runUntil { host.tap(R.id.livebox_details__remote_access_tile) })
        host.waitFor<RemoteAccessActivity>()!!
        assertTrue(host.runUntil { "old@mail.example" in host.texts() && host.tap(R.id.remote_access_user_menu) })
        assertTrue(host.runUntil { host.tap(R.id.user_params_bottom_sheet_dialog__button_one) })
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.remote_access_user_list_remove_account_dialog_confirm_button)) })
        assertTrue(host.runUntil { host.box.remoteUsers.isEmpty() && host.tap(R.id.remote_access_user_list_add_button) })
        assertTrue(host.runUntil { host.type("Pass1234") && host.tap(R.id.remote_access_add_user__ok_button) })
        assertTrue(host.texts().toString(), host.runUntil { host.box.remoteUsers.containsKey(account) })
        // The advice's OK brings the list back over the advice, which stays under it: the list, on top, is opaque and hides it.
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.common_ok)) })
        assertTrue(host.runUntil { host.current.findViewById<View>(R.id.remote_access_user_list)?.let { val list = it.parent as View
            val container = list.parent as ViewGroup
            list.isShown && container.getChildAt(container.childCount - 1) === list && list.background?.opacity == PixelFormat.OPAQUE } == true })
    }

    // The details' smart Wi-Fi tile tells the 2.4 GHz channel is fixed; its screen turns the auto channel on in the box.
    @Test
    fun smartWifiTileTurnsTheAutoChannelOn() {
        val radio = host.box.radios["wifi0_bcm"]!!
        radio.auto = false
        details()
        val off = host.current.getString(R.string.livebox_details__smart_wifi_disabled__label)
        assertTrue(host.texts().toString(), host.runUntil(30) { off in host.texts() && host.tap(R.id.common__smart_wifi_tile) })
        val screen = host.waitFor<SmartWiFiDisabledActivity>()!!
        assertTrue(host.runUntil { host.tap(R.id.smart_wifi_disabled_button) })
        assertTrue(host.runUntil { host.tap(R.id.common_button_dialog__button_one) })
        assertTrue(host.runUntil(30) { radio.auto && screen.findViewById<View>(R.id.smart_wifi_disabled_button).visibility == View.GONE })
    }

    private fun wifi(up: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val state = if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val network = ShadowNetworkInfo.newInstance(if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network)
                .putExtra(WifiManager.EXTRA_BSSID, host.box.vaps.values.first().bssid))
    }

    companion object {
        /** The details screen, from the dashboard's box details entry. */
        fun details(host: AppHost): LiveboxDetailsActivity {
            assertTrue(host.toDashboard(150) != null)
            assertTrue(host.runUntil { host.tap(R.id.dashboard_livebox_details) })
            return host.waitFor<LiveboxDetailsActivity>()!!
        }
    }
}
