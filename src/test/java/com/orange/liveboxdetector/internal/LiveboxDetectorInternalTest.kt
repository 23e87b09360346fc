package com.orange.liveboxdetector.internal

import android.app.Application
import com.orange.liveboxdetector.ILiveboxDetector.ILiveboxDetectorListener
import com.orange.liveboxmanager.business.liveboxes.ILivebox.LiveboxType
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveboxDetectorInternalTest {

    @Test
    fun aBoxAnsweringTheMacRequestWithAPageIsStillReported() {
        // The box names itself a Livebox 5 without its MAC address; its MAC request gets an HTML page.
        val box = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        box.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply = (if (body.contains("DeviceInfo")) "{\"status\":{\"ModelName\":\"Livebox Fibre\",\"ProductClass\":\"SGFI\"}}"
                    else "<html><body>Not found</body></html>").toByteArray()
            ex.sendResponseHeaders(if (body.isEmpty()) 404 else 200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        box.start()
        try {
            val found = LinkedBlockingQueue<LiveboxType>()
            val detector = LiveboxDetectorInternal("http://127.0.0.1:${box.address.port}/", false)
            detector.setListener(object : ILiveboxDetectorListener {
                override fun onLiveboxDetectionEnd(liveboxType: LiveboxType?, macAddress: String?, errorCode: Int?) { found.add(liveboxType!!) }
            })
            assertTrue(detector.startDetection())
            assertEquals(LiveboxType.LIVEBOX_LB5, found.poll(20, TimeUnit.SECONDS))
        } finally {
            box.stop(0)
        }
    }

    @Test
    fun anExecutorStoppedAtOnceLeavesAnotherOnesWaitingTasks() {
        // Ten requests run in the first executor, an eleventh waits in its queue.
        val gate = CountDownLatch(1)
        val first = LiveboxDetectionExecutor(null)
        repeat(11) { first.execute { gate.await() } }
        try {
            assertEquals(0, LiveboxDetectionExecutor(null).shutdownNow().size)
            assertEquals(1, first.queue.size)
        } finally {
            gate.countDown()
            first.shutdown()
        }
    }
}
