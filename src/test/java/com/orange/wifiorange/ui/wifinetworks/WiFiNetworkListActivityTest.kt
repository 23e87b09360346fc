package com.orange.wifiorange.ui.wifinetworks

import android.Manifest
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import com.orange.mylivebox.fr.R

/** Job 8: the networks the device scans are listed, the box's is picked and its key typed. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WiFiNetworkListActivityTest {

    @Test
    fun listsScannedBoxNetwork() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e7f")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val wifi = app.getSystemService(WifiManager::class.java)!!
        wifi.isWifiEnabled = true
        val activity = Robolectric.buildActivity(WiFiNetworkListActivity::class.java).setup().get()
        // the device scans and finds the box
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply {
            SSID = "Livebox-1234"; BSSID = "62:0a:47:89:77:f8"; capabilities = "[WPA2-PSK-CCMP][ESS]"; level = -50; frequency = 2412
        }))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        for (i in 0..30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        val list = activity.findViewById<ListView>(R.id.fragment_private_networks_listview)!!
        val m = com.orange.wifiorange.lib.WifiNetworkListManager.getInstance()
        System.out.println("DBG private=" + m.numberOfPrivateNetworks + " out=" + m.numberOfOutOfRangeNetwork + " count=" + list.adapter.count + " items=" + (0 until list.adapter.count).map { list.adapter.getItem(it) })
        val texts = (0 until list.adapter.count).mapNotNull { (list.adapter.getItem(it) as? com.orange.wifiorange.lib.utils.WifiAccessPoint)?.ssid }
        assertEquals(listOf("Livebox-1234"), texts)
    }
}
