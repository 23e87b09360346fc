package com.orange.grd.connectivity.impl

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.connectivity.ILiveboxCredentialsProvider
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.storage.IStorage
import com.orange.grd.storage.impl.Storage
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials
import com.orange.liveboxmanager.business.liveboxes.ILivebox.LiveboxType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWifiInfo
import stubs.box.BoxServer
import toothpick.Toothpick
import toothpick.config.Module

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveboxConnectivityManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val box = BoxServer()
    private val events = mutableListOf<String>()
    private lateinit var manager: ILiveboxConnectivityManager

    @Before
    fun setUp() {
        box.start(0)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID("Box-1A2B"); shadowOf(it).setBSSID("A0:1B:29:00:00:03")
        })
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f; ipAddress = 0x0a01a8c0 }) // 127.0.0.1, 192.168.1.10
        Toothpick.openScope(app).installModules(object : Module() {
            init {
                bind(Application::class.java).toInstance(app)
                bind(WifiManager::class.java).toInstance(wifi)
                bind(ConnectivityManager::class.java).toInstance(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                bind(IGrdConfiguration::class.java).toInstance(GrdConfiguration().apply {
                    loadConfigurationFromIntent(Intent().putExtra(GrdConfiguration.GRD_CONFIGURATION_LIVEBOX_PORT, java.net.URI(box.url()).port), true)
                })
                bind(IStorage::class.java).to(Storage::class.java)
                bind(ILiveboxCredentialsProvider::class.java).toInstance(object : ILiveboxCredentialsProvider {
                    override fun getLiveboxSessionCredentials(liveboxId: String?) = LiveboxSessionCredentials(box.adminPassword)
                    override fun resetLiveboxSessionCredentials() {}
                })
                bind(ILiveboxConnectivityManager::class.java).to(LiveboxConnectivityManager::class.java)
            }
        })
        manager = Toothpick.openScope(app).getInstance(ILiveboxConnectivityManager::class.java)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { events += intent.action!!.substringAfterLast('.') }
        }, IntentFilter().apply {
            addAction("com.orange.grd.connectivity.intent.action.liveboxdetection")
            addAction("com.orange.grd.connectivity.intent.information.detectionfailed")
        })
    }

    @After
    fun tearDown() {
        manager.stop()
        box.stop()
        Toothpick.reset()
    }

    private fun detect(supported: Map<LiveboxType, Boolean>) {
        manager.start(supported)
        manager.startLocalDetection(false)
        val end = System.currentTimeMillis() + 30000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun findsTheBoxAtTheWifiGateway() {
        detect(mapOf(LiveboxType.LIVEBOX_LB5 to true))
        assertEquals(listOf("liveboxdetection"), events)
        assertEquals(LiveboxType.LIVEBOX_LB5, manager.livebox?.type)
    }

    @Test
    fun refusesAnUnsupportedModel() {
        box.setModel("Livebox 3")
        detect(mapOf(LiveboxType.LIVEBOX_LB5 to true, LiveboxType.LIVEBOX_3_STEP_5 to false))
        assertEquals(listOf("detectionfailed"), events)
        assertNull(manager.livebox)
    }
}
