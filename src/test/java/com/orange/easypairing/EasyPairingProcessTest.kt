package com.orange.easypairing

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import stubs.pairing.PairingServer
import java.security.Security
import kotlin.concurrent.thread

/** Job 8: the easy-pairing assistant joins the pairing network and gets the box's SSID and key from it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EasyPairingProcessTest {

    @Test
    fun assistantGetsSsidAndKeyFromThePairingEndpoint() {
        if (Security.getProvider("BC") == null) Security.addProvider(BouncyCastleProvider())
        val pairing = PairingServer("Livebox-1234", "secretkey123", "WPA2").start(0)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val wifi = app.getSystemService(WifiManager::class.java)!!
        wifi.isWifiEnabled = true
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // the device joins the network the app enables last, and leaves it once the app removes it
        val device = thread(isDaemon = true) {
            while (!Thread.currentThread().isInterrupted) {
                val id = shadowOf(wifi).lastEnabledNetwork?.first
                val joined = wifi.configuredNetworks.any { it.networkId == id }
                val info = ShadowWifiInfo.newInstance()
                shadowOf(info).setNetworkId(if (joined) id!! else -1)
                shadowOf(info).setBSSID("62:0a:47:89:77:f8")
                shadowOf(info).setSupplicantState(if (joined) SupplicantState.COMPLETED else SupplicantState.DISCONNECTED)
                shadowOf(wifi).setConnectionInfo(info)
                shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    if (joined) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, if (joined) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
                try { Thread.sleep(100) } catch (e: InterruptedException) { break }
            }
        }
        var result: Int? = null
        val process = EasyPairingProcess(app)
        process.setServer("127.0.0.1:" + pairing.port())
        process.setEasyPairingListener(object : EasyPairingListener {
            override fun onEzpStep(step: Int) {}
            override fun onEzpProgress(percent: Int) {}
            override fun onEzpResult(r: Int) { result = r }
        })
        assertTrue(process.start())
        val end = System.currentTimeMillis() + 90_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        device.interrupt()
        pairing.stop()
        assertEquals(0, result)
        assertEquals("Livebox-1234", process.ssid)
        assertEquals("secretkey123", process.key)
        assertEquals(EasyPairingProcess.CAPABILITIES_WPA2, process.capabilities)
    }
}
