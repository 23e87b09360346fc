// For the screen tests: the host's run with the main looper's clock moving faster.
package com.orange.mylivebox.fr.gui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import com.orange.mylivebox.fr.AppHost
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** [AppHost.runUntil] with the main looper's clock moving on, so delayed posts and layout passes run. */
fun AppHost.runTimed(seconds: Int = 20, done: () -> Boolean): Boolean =
        runUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }

/** The device's Wi-Fi connection, as the system tells it: another network than the box's leads to the not-connected dashboard. */
fun AppHost.onWifi(ssid: String, bssid: String, gateway: Int) {
    val app = RuntimeEnvironment.getApplication()
    val wifi = app.getSystemService(WifiManager::class.java)!!
    shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid(ssid.toByteArray()).setBssid(bssid).setNetworkId(1).build())
    shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { this.gateway = gateway; ipAddress = 0x0a00a8c0 })
    @Suppress("DEPRECATION")
    app.sendStickyBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_BSSID, bssid)
            .putExtra(WifiManager.EXTRA_NETWORK_INFO, app.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo))
}

/** The tests of a class that each start the app to the dashboard. */
abstract class FromDashboard {
    protected val host = AppHost()

    @org.junit.Before
    fun toDashboard() = org.junit.Assert.assertTrue(host.launch().toDashboard(90) != null)

    @org.junit.After
    fun stop() = host.stop()
}
