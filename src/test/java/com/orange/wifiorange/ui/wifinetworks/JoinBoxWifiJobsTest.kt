package com.orange.wifiorange.ui.wifinetworks

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.onWifi
import com.orange.wifiorange.lib.utils.WifiAccessPoint
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import stubs.pairing.PairingServer
import java.security.Security
import kotlin.concurrent.thread

/** From the app's start: the phone away from the box's Wi-Fi is brought onto it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class JoinBoxWifiJobsTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()
    private val wifi = app.getSystemService(WifiManager::class.java)!!
    private val vap = host.box.vaps.values.first()

    @After
    fun stop() = host.stop()

    /** The app started on a café's Wi-Fi (no box behind its gateway) taps the dashboard's "connect" entry. */
    private fun connectFromDashboard(intent: Intent = host.launchIntent()): DashboardActivity {
        host.onWifi("Cafe-Wifi", "02:00:00:00:0c:af", 0x0300007f)
        host.launch(intent)
        assertTrue(host.play { host.current is DashboardActivity && host.tap(R.id.dashboard_notconnectedtolivebox_wifi_layout) })
        return host.current as DashboardActivity
    }

    @Test
    fun connectOpensTheWifiPanelThenSignsInToTheBoxJoined() {
        val dashboard = connectFromDashboard()
        val panel = shadowOf(dashboard).nextStartedActivityForResult.intent
        assertEquals(Settings.Panel.ACTION_WIFI, panel.action)
        // in the system panel the user joins the box's Wi-Fi, then comes back
        host.leaveAndComeBack {
            host.onWifi(vap.ssid, vap.bssid, 0x0100007f)
            shadowOf(dashboard).receiveResult(panel, Activity.RESULT_OK, null)
        }
        assertTrue(host.play { host.current is DashboardActivity && host.texts().contains(vap.ssid) })
        assertTrue(host.texts().contains(host.current.getString(R.string.menu_more)))
        assertTrue(host.box.openContexts() > 0)
    }

    private fun <T> on(screen: Class<T>) = assertTrue(screen.simpleName, host.runUntil {
        (host.current as FragmentActivity).supportFragmentManager.findFragmentById(R.id.livebox_connection_frame_layout)
                ?.let { screen.isInstance(it) && it.isResumed } == true
    })

    /** Below Android 10 the dashboard's "connect" opens the app's own network list: the user picks the box there, then its [type]. */
    private fun pickTheBox(type: Int, intent: Intent = host.launchIntent()): WiFiNetworkListActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply {
            SSID = vap.ssid; BSSID = vap.bssid; capabilities = "[WPA2-PSK-CCMP][ESS]"; level = -50; frequency = 2412
        }))
        val dashboard = connectFromDashboard(intent)
        dashboard.startActivity(Intent().setClassName(dashboard, WiFiNetworkListActivity::class.java.name))
        val list = host.waitFor<WiFiNetworkListActivity>()!!
        val networks = list.findViewById<ListView>(R.id.fragment_private_networks_listview)
        assertTrue(host.runUntil { networks.onItemClickListener != null && networks.adapter.count > 1 })
        assertEquals(vap.ssid, (networks.adapter.getItem(1) as WifiAccessPoint).ssid)
        assertTrue(host.runUntil { host.click(vap.ssid) })
        host.waitFor<LiveboxConnectionActivity>()!!
        on(BoxChoiceFragment::class.java)
        val boxes = host.current.findViewById<ListView>(R.id.fragment_box_choice_container)
        val name = boxes.adapter.getView(type, null, boxes).findViewById<TextView>(R.id.box_grid_item_name).text.toString()
        assertTrue(name, host.runUntil { host.click(name) })
        on(HowToGetLiveboxKeyChoiceFragment::class.java)
        return list
    }

    @Test
    fun locationRefusedIsExplainedAndGrantedInTheSettingsThenTheListLoads() {
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply { SSID = vap.ssid; BSSID = vap.bssid; capabilities = "[WPA2-PSK-CCMP][ESS]" }))
        val dashboard = connectFromDashboard()
        dashboard.startActivity(Intent().setClassName(dashboard, WiFiNetworkListActivity::class.java.name))
        val list = host.waitFor<WiFiNetworkListActivity>()!!
        val asked = shadowOf(list).lastRequestedPermission
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        host.waitFor<RequirePermissionActivity>()!!
        assertTrue(host.runUntil { host.texts().contains(app.getString(R.string.wifi_scan_error_permission)) })
        assertTrue(host.runUntil { host.tap(R.id.permission_required_continue_button) })
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        host.leaveAndComeBack { shadowOf(app).grantPermissions(*asked.requestedPermissions) }
        val networks = list.findViewById<ListView>(R.id.fragment_private_networks_listview)
        assertTrue(host.runUntil { host.current === list && networks.adapter.count > 1 })
    }

    private fun assertJoined() {
        val joined = wifi.configuredNetworks.single { it.SSID == "\"${vap.ssid}\"" }
        assertEquals("\"${vap.key}\"", joined.preSharedKey)
        assertEquals(joined.networkId, shadowOf(wifi).lastEnabledNetwork.first)
    }

    @Test
    fun theBoxPickedIsJoinedWithTheKeyTypedAndAShortKeyIsRefused() {
        pickTheBox(0)
        assertTrue(host.runUntil { host.tap(R.id.fragment_how_to_get_livebox_key_choice_manual_key_button) })
        assertTrue(host.runUntil { host.type("short", R.id.fav_key_input_edit) })
        assertFalse(host.current.findViewById<Button>(R.id.fav_key_input_bt_connect).isEnabled)
        assertTrue(host.type(vap.key, R.id.fav_key_input_edit))
        assertTrue(host.runUntil { host.tap(R.id.fav_key_input_bt_connect) })
        on(WaitConnectionFragment::class.java)
        assertJoined()
    }

    @Test
    fun aKeyTooShortIsRefusedOnTheHexKeyboardThoughShownInGroups() {
        pickTheBox(2)  // Livebox Play: the key is typed in groups of four
        assertTrue(host.runUntil { host.tap(R.id.fragment_how_to_get_livebox_key_choice_manual_key_button) })
        assertTrue(host.runUntil { host.type("ABCDEF1", R.id.fav_key_input_edit) })
        assertEquals("ABCD EF1", host.current.findViewById<TextView>(R.id.fav_key_input_edit).text.toString())
        assertFalse(host.current.findViewById<Button>(R.id.fav_key_input_bt_connect).isEnabled)
    }

    @Test
    fun easyPairingAssistantGetsTheKeyFromTheBoxAndJoinsIt() {
        if (Security.getProvider("BC") == null) Security.addProvider(BouncyCastleProvider())
        val pairing = PairingServer(vap.ssid, vap.key, "WPA2").start(0)
        val list = pickTheBox(3, host.launchIntent()  // Livebox 2
                .putExtra(GrdConfiguration.GRD_CONFIGURATION_EASY_PAIRING_SERVER, "127.0.0.1:" + pairing.port()))
        assertTrue(host.runUntil { host.tap(R.id.fragment_how_to_get_livebox_key_choice_assistant_button) })
        on(WelcomeInAssistantFragment::class.java)
        assertTrue(host.runUntil { host.tap(R.id.fragment_welcome_in_assistant_button) })
        on(ButtonLocationFragment::class.java)
        assertTrue(host.runUntil { host.click(app.getString(R.string.btn_continue)) })
        on(LightLocationFragment::class.java)
        // the device joins the network the assistant enables last, and leaves it once removed
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val device = thread(isDaemon = true) {
            while (!Thread.currentThread().isInterrupted) {
                val id = shadowOf(wifi).lastEnabledNetwork?.first
                val joined = wifi.configuredNetworks.any { it.networkId == id }
                shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setNetworkId(if (joined) id!! else -1)
                    shadowOf(it).setBSSID(vap.bssid); shadowOf(it).setSupplicantState(if (joined) SupplicantState.COMPLETED else SupplicantState.DISCONNECTED) })
                shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                        if (joined) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, if (joined) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
                try { Thread.sleep(100) } catch (e: InterruptedException) { break }
            }
        }
        try {
            assertTrue(host.runUntil { host.click(app.getString(R.string.btn_continue)) })
            on(EzpProcessFragment::class.java)
            val connection = host.current
            assertTrue(host.runUntil(90) { connection.isFinishing })
            assertEquals(2, shadowOf(connection).resultCode)
        } finally { device.interrupt(); pairing.stop() }
        assertJoined()
        // the list hands the result on and the user is back on the dashboard
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, 2, null)
        assertTrue(host.runUntil { host.current is DashboardActivity })
    }
}
