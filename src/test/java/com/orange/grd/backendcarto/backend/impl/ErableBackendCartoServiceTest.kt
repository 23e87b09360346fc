package com.orange.grd.backendcarto.backend.impl

import android.app.Application
import com.orange.grd.backendcarto.BackendCartoServiceResponse
import com.orange.grd.backendcarto.backend.IBackendCartoServiceAnswer
import com.orange.grd.backendcarto.model.CartoNode
import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.erablecenterlib.impl.ErableUrlCenter
import com.orange.grd.identity.IIdentity
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.Backend
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErableBackendCartoServiceTest {

    private val backend = Backend(null).start(0)

    @After
    fun stop() = backend.stop()

    @Test
    fun topologyIsPostedAndNodesComeBackWithSimulatedOutOfReachAndConsent() {
        backend.cartoConsent = false
        val service = ErableBackendCartoService().apply {
            erableCenter = ErableUrlCenter().apply { setUrl("urlCarto", backend.url() + "/erb/maliveb/private/v1/network/cartography") }
            mIdentity = Proxy.newProxyInstance(IIdentity::class.java.classLoader, arrayOf(IIdentity::class.java)) { _, m, _ ->
                if (m.returnType == String::class.java) "test" else null
            } as IIdentity
        }
        service.setDataForDevicesOutOfReachSimulation("aa:bb:cc:00:00:02")
        val topology = JSONObject("""{"Key":"BOX","Name":"box","Children":[{"Key":"aa:bb:cc:00:00:02","Name":"Phone","InterfaceName":"wl0","SignalStrength":-50}]}""")
        val done = CountDownLatch(1)
        var nodes: List<CartoNode> = emptyList()
        var consent: Boolean? = null
        service.getCartography(topology, object : IBackendCartoServiceAnswer {
            override fun onGetCartographySuccess(response: List<CartoNode>, customerConsent: Boolean?) {
                nodes = response; consent = customerConsent; done.countDown()
            }
            override fun onError(errorCode: BackendCartoServiceResponse) = done.countDown()
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))

        assertEquals(topology.toString(), backend.topologies.single())
        assertEquals(false, consent)
        val phone = nodes.single { it.id == "aa:bb:cc:00:00:02" }
        assertEquals("BOX", phone.parentId)
        assertEquals(listOf(DiagnosticCode.PREDIAG_OUT_OF_REACH), phone.diagnosticList)
    }

    // The platform's connection drops in the middle of its reply's body: the caller still hears the request failed.
    @Test
    fun replyCutOffMidBodyEndsInARequestError() {
        val platform = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            platform.use { it.accept().use { c ->
                val input = c.getInputStream()
                val head = StringBuilder()
                while (!head.endsWith("\r\n\r\n")) head.append(input.read().toChar())
                input.readNBytes(Regex("(?i)content-length: *(\\d+)").find(head)!!.groupValues[1].toInt())
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 1000\r\n\r\n{\"status\"".toByteArray())
                c.getOutputStream().flush()
                c.shutdownOutput()
            } }
        }
        val service = ErableBackendCartoService().apply {
            erableCenter = ErableUrlCenter().apply { setUrl("urlCarto", "http://127.0.0.1:${platform.localPort}/erb/maliveb/private/v1/network/cartography") }
            mIdentity = Proxy.newProxyInstance(IIdentity::class.java.classLoader, arrayOf(IIdentity::class.java)) { _, m, _ ->
                if (m.returnType == String::class.java) "test" else null
            } as IIdentity
        }
        val done = CountDownLatch(1)
        var error: BackendCartoServiceResponse? = null
        service.getCartography(JSONObject("""{"Key":"BOX","Name":"box","Children":[]}"""), object : IBackendCartoServiceAnswer {
            override fun onGetCartographySuccess(response: List<CartoNode>, customerConsent: Boolean?) = done.countDown()
            override fun onError(errorCode: BackendCartoServiceResponse) { error = errorCode; done.countDown() }
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(BackendCartoServiceResponse.REQUEST_ERROR, error)
    }
}
