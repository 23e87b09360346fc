package com.orange.wifiorange.ui.wifinetworks

import android.Manifest
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.orange.mylivebox.fr.R
import com.orange.wifiorange.lib.utils.WifiAccessPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Job 8: the networks the device scans are listed, the box's is picked, its key typed and the device asked to join it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WiFiNetworkListActivityTest {

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun fragment(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.livebox_connection_frame_layout)

    @Test
    fun picksTheScannedBoxAndJoinsItWithItsKey() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e7f")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val wifi = app.getSystemService(WifiManager::class.java)!!
        wifi.isWifiEnabled = true
        val listScreen = Robolectric.buildActivity(WiFiNetworkListActivity::class.java).setup()
        val list = listScreen.get()
        // the device scans and finds the box
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply {
            SSID = "Livebox-1234"; BSSID = "62:0a:47:89:77:f8"; capabilities = "[WPA2-PSK-CCMP][ESS]"; level = -50; frequency = 2412
        }))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        idle()
        val networks = list.findViewById<ListView>(R.id.fragment_private_networks_listview)!!
        assertEquals("Livebox-1234", (networks.adapter.getItem(1) as WifiAccessPoint).ssid)
        // the list takes the user's pick once its loading is over
        val end = System.currentTimeMillis() + 20_000
        while (networks.onItemClickListener == null && System.currentTimeMillis() < end) idle()
        networks.performItemClick(networks.adapter.getView(1, null, networks), 1, 1)

        val connectionScreen = Robolectric.buildActivity(LiveboxConnectionActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val connection = connectionScreen.get()
        idle()
        val boxes = connection.findViewById<ListView>(R.id.fragment_box_choice_container)!!
        boxes.performItemClick(boxes.adapter.getView(0, null, boxes), 0, 0)
        idle()
        connection.findViewById<Button>(R.id.fragment_how_to_get_livebox_key_choice_manual_key_button)!!.performClick()
        idle()
        val key = connection.findViewById<EditText>(R.id.fav_key_input_edit)!!
        val connect = connection.findViewById<Button>(R.id.fav_key_input_bt_connect)!!
        key.setText("short")
        assertFalse(connect.isEnabled)
        key.setText("secret-key-42")
        assertTrue(connect.isEnabled)
        connect.performClick()
        idle()
        assertTrue(fragment(connection) is WaitConnectionFragment)
        val joined = wifi.configuredNetworks.single()
        assertEquals("\"Livebox-1234\"", joined.SSID)
        assertEquals("\"secret-key-42\"", joined.preSharedKey)
        assertEquals(joined.networkId, shadowOf(wifi).lastEnabledNetwork.first)
        // the user leaves both screens, which stops the network monitoring
        connectionScreen.pause().stop().destroy()
        listScreen.pause().stop().destroy()
    }
}
