package com.orange.grd.eventmanager.impl

import android.app.Application
import android.os.Looper
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.erablecenterlib.impl.ErableUrlCenter
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.identity.IIdentity
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.LiveboxFactory
import com.orange.liveboxmanager.business.datamodel.LiveboxSpeedTestResults
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import java.io.Serializable
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.box.BoxServer

/** The box-to-Internet test: AutoDiag visuService on the box stand-in, its result read from the eventmanager channel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventManagerWrapperImplTest {

    private val box = BoxServer().start(0)
    private val stored = HashMap<String, Serializable?>()

    @After
    fun stop() = box.stop()

    private fun <T> stub(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a -> answer(m.name, a) })

    private fun runBoxTest(livebox: ILivebox = LiveboxFactory().getLivebox(box.url(), ILivebox.LiveboxType.LIVEBOX_LB5)): Any? {
        assertTrue(livebox.submitRequestAndWait(livebox.checkPassword("admin", box.adminPassword)))
        val wrapper = EventManagerWrapperImpl().apply {
            connectivityInstance = stub(ILiveboxConnectivityManager::class.java) { n, _ -> if (n == "getLivebox") livebox else if (n == "getLiveboxId") "box1" else null }
            identityInstance = stub(IIdentity::class.java) { n, _ -> if (n == "getErableCenter") ErableUrlCenter() else null }
            storageInstance = stub(IStorage::class.java) { n, a -> if (n == "setSerializableForKey") stored[a!![0] as String] = a[1] as Serializable?; null }
        }
        var outcome: Any? = null
        wrapper.startSpeedTest(object : IEventManagerWrapperListener {
            override fun onAutoDiagError(errorCode: String?) { outcome = "error" }
            override fun onAutoDiagStatusChange(newState: AutoDiagQueueState) {}
            override fun onRequestCompleted(result: Any) { outcome = result }
        })
        val deadline = System.currentTimeMillis() + 20_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        wrapper.stop()
        return outcome
    }

    @Test
    fun boxTestReportsTheRatesTheBoxMeasuredAndKeepsThem() {
        val result = runBoxTest() as LiveboxSpeedTestResults
        assertEquals(box.downRate, result.downstreamRate)
        assertEquals(box.upRate, result.upstreamRate)
        assertEquals("visu_01_0000", result.returnCode)
        assertEquals(result, stored["SPEED_TEST_BOX_LAST_VALUE_box1"])
    }

    @Test
    fun aFailedMeasureIsAnErrorAndNothingIsKept() {
        box.diagResult = "visu_02_0001"
        assertEquals("error", runBoxTest())
        assertTrue(stored.values.all { it == null })
    }

    @Test
    fun aTestStillRunsAfterTheBoxRefusedTheEventChannelTimeAfterTime() {
        val livebox = LiveboxFactory().getLivebox(box.url(), ILivebox.LiveboxType.LIVEBOX_LB5)
        // The box answers the event poll with an authentication error (its session ended), once for each core
        // the phone runs background work on: each of these runs fails.
        box.faults["eventmanager:get_events"] = BoxServer.PERMISSION_DENIED
        repeat(maxOf(2, Runtime.getRuntime().availableProcessors())) {
            assertEquals("error", runBoxTest(livebox))
            val deadline = System.currentTimeMillis() + 5_000
            while (box.diagState == "Requested" && System.currentTimeMillis() < deadline) Thread.sleep(50)
        }
        // The box accepts polls again: a new run on the same box reads its result.
        box.faults.remove("eventmanager:get_events")
        val result = runBoxTest(livebox) as? LiveboxSpeedTestResults
        assertEquals(box.downRate, result?.downstreamRate)
    }
}
