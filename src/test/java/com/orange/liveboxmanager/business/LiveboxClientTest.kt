package com.orange.liveboxmanager.business

import com.orange.liveboxdetector.ILiveboxDetector
import com.orange.liveboxdetector.LiveboxDetectorFactory
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.box.BoxServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveboxClientTest {

    private lateinit var box: BoxServer
    private lateinit var livebox: ILivebox

    @Before
    fun setUp() {
        box = BoxServer().start(0)
        livebox = LiveboxFactory().getLivebox(box.url(), ILivebox.LiveboxType.LIVEBOX_LB5)
    }

    @After
    fun tearDown() = box.stop()

    private fun <T> run(request: ILiveboxRequest<T>): ILiveboxRequest<T> {
        assertTrue(livebox.submitRequestAndWait(request))
        return request
    }

    @Test
    fun detectsTheModelSignsInReadsAndTurnsWifiOff() {
        val detected = CountDownLatch(1)
        var type: ILivebox.LiveboxType? = null
        val detector = LiveboxDetectorFactory().getLiveboxDetector(box.url(), true)
        detector.setListener(object : ILiveboxDetector.ILiveboxDetectorListener {
            override fun onLiveboxDetectionEnd(liveboxType: ILivebox.LiveboxType?, macAddress: String?, errorCode: Int?) {
                type = liveboxType
                detected.countDown()
            }
        })
        assertTrue(detector.startDetection())
        assertTrue(detected.await(10, TimeUnit.SECONDS))
        assertEquals(ILivebox.LiveboxType.LIVEBOX_LB5, type)

        assertEquals(true, run(livebox.checkPassword("admin", box.adminPassword)).result)
        assertEquals(box.softwareVersion, run(livebox.deviceInfo).result.softwareVersion)

        assertTrue(run(livebox.changeWiFiState(false)).hasSucceeded())
        val wifi = run(livebox.wiFiInfos).result
        assertFalse(wifi.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)!!.isEnabled)
        assertFalse(box.vaps["wl0"]!!.enabled)
    }

    @Test
    fun wrongPasswordIsRejectedThenLocksTheSignIn() {
        box.maxAttempts = 2
        box.lockSeconds = 30
        val first = run(livebox.checkPassword("admin", "wrong"))
        assertEquals(false, first.result)
        assertEquals(LiveboxRequestError.AUTHENT_REJECTED, first.error.liveboxRequestError)
        assertEquals(0, first.rawResult)

        assertEquals(30, run(livebox.checkPassword("admin", "wrong")).rawResult)
        val locked = run(livebox.checkPassword("admin", box.adminPassword))
        assertEquals(false, locked.result)
        assertTrue((locked.rawResult as Int) > 0)
    }

    @Test
    fun expiredContextSignsInAgainOnce() {
        run(livebox.checkPassword("admin", box.adminPassword))
        box.expireContexts()
        val wan = run(livebox.wanInfo)
        assertTrue(wan.hasSucceeded())
        assertEquals(box.wanIp, run(livebox.internetIp).result)
        assertEquals(1, box.openContexts())
    }

    @Test
    fun errorStatusFailsTheRequest() {
        run(livebox.checkPassword("admin", box.adminPassword))
        box.devices.clear()
        val device = com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal().apply { id = "AA:BB:CC:00:00:09" }
        val rename = run(livebox.renameDevice(device, "Gone"))
        assertEquals(false, rename.result == true)
        assertEquals(LiveboxRequestError.FAILURE, rename.error.liveboxRequestError)
    }

    @Test
    fun funbox2Step5SetsTheChannelOfEachRadio() {
        livebox = LiveboxFactory().getLivebox(box.url(), ILivebox.LiveboxType.FUNBOX_2_STEP_5)
        box.radios["wifi0_ath"] = box.radios.remove("wifi0_bcm")!!.apply { name = "wifi0_ath" }
        box.radios["wifi1_ath"] = box.radios.remove("wifi0_quan")!!.apply { name = "wifi1_ath" }
        run(livebox.checkPassword("admin", box.adminPassword))
        val channels = LiveboxWifiChannelInfoList(LiveboxWifiChannelInfo(bandFrequency = LiveboxWifiChannelInfo.RadioType.WL_2_4_GHZ, channel = 11))
        channels.addWifiChannelInfo(LiveboxWifiChannelInfo(bandFrequency = LiveboxWifiChannelInfo.RadioType.WL_5_GHZ, channel = 44))
        assertTrue(run(livebox.configureWiFiChannel(channels)).hasSucceeded())
        assertEquals(11, box.radios["wifi0_ath"]!!.channel)
        assertEquals(44, box.radios["wifi1_ath"]!!.channel)
    }
}
