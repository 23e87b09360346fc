package me.garrera.garrera

import android.app.Application
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.Responses
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.screenshare.ScreenShareServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GarreRaTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = ScreenShareServer(0)
    private var result: Any? = null

    @Before
    fun setUp() {
        server.accounts["demo-key"] = "demo-secret"
        server.sessions["demo"] = "room-1"
        server.start()
        UserSessionManager.instance.baseUrlFormat = server.url()
        UserSessionManager.instance.logUrl = server.url() + "/api/eventLog"
        GarreRa.setContext(app)
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun authenticate(secret: String) {
        GarreRa.authenticate("demo-key", secret, object : GarreRa.AuthListener {
            override fun onAuthenticated() { result = "ok" }
            override fun onAuthenticationFailed(error: Throwable) { result = error }
        })
        waitFor { result != null }
    }

    private fun join(guid: String) {
        result = null
        GarreRa.joinSession(Uri.parse("https://app.garrera.me/app/#/$guid/of"), 7, object : GarreRa.JoinSessionListener {
            override fun onJoinedFailed(sdkVersionStatus: String?, newSDKVersion: String?, error: Throwable?) { result = error }
            override fun onJoinedSession(sdkVersionStatus: String?, newSDKVersion: String?) { result = "joined" }
        })
        waitFor { result != null }
    }

    @Test
    fun authenticatesWithApiKeyAndSecret() {
        authenticate("demo-secret")
        assertEquals("ok", result)
        assertEquals(server.tokens, listOf(Storage.getToken(app)))
    }

    @Test
    fun wrongSecretIsRefused() {
        authenticate("wrong")
        assertTrue(result is Throwable)
        assertTrue(server.tokens.isEmpty())
    }

    @Test
    fun joinsSessionByUrlThenStartsIt() {
        authenticate("demo-secret")
        join("demo")
        assertEquals("joined", result)
        assertEquals("room-1", Storage.getRoomId(app))
        GarreRa.startSession()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(GarreRaActivity::class.java.name, started.component!!.className)
        assertEquals(server.tokens.last(), started.getStringExtra("EXTRA_TOKEN"))
    }

    @Test
    fun sendsLogs() {
        GarreRa.sendLog(mapOf("logBody" to "hello from the host app"))
        waitFor { server.logs.any { "hello from the host app" in it } }
        assertTrue(server.logs.any { "hello from the host app" in it })
    }

    @Test
    fun closesTheSessionRoom() {
        authenticate("demo-secret")
        join("demo")
        assertEquals(Responses.INVALID_REQUEST_NO_SESSION, GarreRa.closeSession())
        OpenTokManager.instance.isSessionStarted = true
        assertEquals(Responses.OK, GarreRa.closeSession())
        GarreRa.endMeeting()
        waitFor { server.closedRooms.isNotEmpty() }
        assertEquals(listOf("room-1"), server.closedRooms)
    }
}
