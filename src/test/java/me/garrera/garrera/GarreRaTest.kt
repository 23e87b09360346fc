package me.garrera.garrera

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import io.socket.thread.EventThread
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.initial_screens.WaitingForAgentFragment
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.Responses
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        System.setProperty("robolectric.bindRealServices", "true") // a bound service starts, as on a device
    }

    @After
    fun tearDown() {
        SocketManager.instance.closeSocket()
        // the socket's events run on its own thread: those still queued (a connection that joins the room) end first
        val drained = CountDownLatch(1)
        EventThread.exec { drained.countDown() }
        drained.await(10, TimeUnit.SECONDS)
        OpenTokManager.instance.isSessionStarted = false
        TurnManager.instance.isSessionStarted = false
        GarreRa.currentActivity = null
        GarreRa.unBindeMediaProjectionService()
        System.clearProperty("robolectric.bindRealServices")
        server.stop()
    }

    /** The host app's screen, on which the SDK shows its dialogs. */
    private fun host(): Activity {
        com.orange.mylivebox.fr.AppHost.createProviders()
        GarreRa.hostApp = app
        return Robolectric.buildActivity(GarreRaExample.HostActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
    }

    /** Presses the button [id] of the SDK's [dialog] where the user sees it. */
    private fun press(id: Int, dialog: () -> Dialog? = { GarreRa.alert }) {
        val button = { runCatching { dialog()!!.findViewById<Button>(id) }.getOrNull() }
        waitFor { button()?.run { isShown && isEnabled && width > 0 && height > 0 } == true }
        assertTrue(button()!!.performClick())
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun authenticate(secret: String) {
        result = null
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
    fun authenticatesWithASecretHoldingAPlus() {
        server.accounts["demo-key"] = "k9+Zq/3w=="
        authenticate("k9+Zq/3w==")
        assertEquals("ok", result)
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
    fun joinsWhenTheVersionCheckGivesNoStatus() {
        server.versionReply = "{\"newVersion\":\"2.3.2\"}"
        authenticate("demo-secret")
        join("demo")
        assertEquals("joined", result)
    }

    @Test
    fun receivesAgentMessageThroughTheSocket() {
        authenticate("demo-secret")
        join("demo")
        var message: String? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { message = intent.getStringExtra("json") }
        }, IntentFilter(LocalNotification.ReceivedChatMessageLocalNotification.event))
        waitFor { server.socket.clients.isNotEmpty() }
        server.socket.emit("receiveMessage", "{\"sender\":\"dashboard\",\"timestamp\":1700000000000,\"data\":{\"type\":\"text\",\"message\":\"Hello, I am your agent\"}}")
        waitFor { message != null }
        assertTrue(message!!.contains("Hello, I am your agent"))
    }

    @Test
    fun sendsLogs() {
        GarreRa.sendLog(mapOf("logBody" to "hello from the host app"))
        waitFor { server.logs.any { "hello from the host app" in it } }
        assertTrue(server.logs.any { "hello from the host app" in it })
    }

    /** Allow in the terms prompt, then the system's screen-capture prompt answered "Start now". */
    private fun allowTheScreen(activity: Activity) {
        press(R.id.screen_share_allow_button)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        waitFor { OpenTokManager.instance.screenPublisher?.stream != null }
    }

    /** Joined to the "demo" session, the agent asks for the screen and the user allows it. */
    private fun shareTheScreen(): Activity {
        val activity = host()
        authenticate("demo-secret")
        join("demo")
        waitFor { server.socket.received.any { it.contains("joinRoom") } }
        server.agentAsks("room-1", "SCREEN")
        allowTheScreen(activity)
        return activity
    }

    @Test
    fun agentSeesTheScreenOnceAllowed() {
        shareTheScreen()
        assertEquals("MOBILE_CLIENT_VIDEO_STREAM", OpenTokManager.instance.screenPublisher?.stream?.name)
        assertTrue(server.socket.received.any { "videoPublisherCreated" in it })
    }

    @Test
    fun brandingWithoutAnIndicationBackgroundShowsTheSharedScreenBar() {
        server.assetsReply = "{\"branding\":{\"key\":\"of\",\"assets\":{\"MOBILE.COLORS\":" +
            "{\"SCREEN_SHARE_INDICATION_FRAME\":{\"VIEW\":{\"TEXT\":\"#ffffff\"}}}}}}"
        val activity = shareTheScreen()
        assertTrue(activity.window.decorView.findViewById<View>(R.id.screenSharedTextView).isShown)
    }

    @Test
    fun cancelWhileWaitingForTheAgentEndsTheSession() {
        val activity = host() as AppCompatActivity
        authenticate("demo-secret")
        join("demo")
        waitFor { server.socket.received.any { it.contains("joinRoom") } }
        server.socket.emit("sync", "{\"initialStatus\":{\"dashboard\":{\"connected\":false}},\"room\":{}}")
        val waiting = { activity.supportFragmentManager.findFragmentByTag(WaitingForAgentFragment.TAG) as? DialogFragment }
        press(R.id.waitingForAgentCancelButton) { waiting()?.dialog }
        waitFor { server.closedRooms.isNotEmpty() && waiting() == null }
        assertEquals(listOf("room-1"), server.closedRooms)
        assertEquals(null, waiting())
    }

    /** The room's status as the agent's dashboard holds it: the client's [mode], the media session and the [cursor]. */
    private fun status(room: String, mode: String, cursor: String = "{}") = "{\"client\":{\"connected\":true,\"preparing\":false," +
        "\"videoSupport\":false,\"mode\":\"$mode\",\"rejectedStreams\":{}},\"dashboard\":{\"connected\":true,\"roomStarted\":true," +
        "\"meeting\":true,\"language\":\"en_US\",\"cursor\":$cursor,\"sms\":{},\"opentok\":{\"session\":{\"sessionId\":\"media-$room\"," +
        "\"token\":\"media-token-$room\"}},\"videoSupport\":false,\"videoTraffic\":0,\"rejectedStreams\":[]}}"

    @Test
    fun agentAsksForTheScreenByStatusThenASyncWithoutStatus() {
        server.sessions["second"] = "room-2"
        val activity = host()
        authenticate("demo-secret")
        join("second")
        waitFor { server.socket.received.any { it.contains("joinRoom") } }
        server.socket.emit("statusChanged", "{\"sender\":\"dashboard\",\"param\":\"mode\",\"value\":\"SCREEN\",\"complete\":${status("room-2", "SCREEN")}}")
        // the room's state, which holds no status of its own
        server.socket.emit("sync", "{\"initialStatus\":{\"dashboard\":{\"connected\":true}},\"room\":{\"messages\":[],\"accountSettings\":" +
            "{\"mediaServiceType\":\"OPENTOK\",\"companyName\":\"Demo\",\"accountTermsUrl\":\"\",\"privacyURL\":\"\",\"redirectUrl\":\"\",\"displayTerms\":true}}}")
        allowTheScreen(activity)
        assertEquals("media-room-2", OpenTokManager.instance.session?.sessionId)
    }

    @Test
    fun storesTheUniqueIdTheServerSets() {
        authenticate("demo-secret")
        join("demo")
        waitFor { server.socket.received.any { it.contains("joinRoom") } }
        server.socket.emit("performAction", "{\"sender\":\"server\",\"action\":\"setUniqueId\",\"data\":{\"userId\":\"user-7\"}}")
        waitFor { UserSessionManager.instance.userUniqueId == "user-7" }
        assertEquals("user-7", UserSessionManager.instance.userUniqueId)
    }

    @Test
    fun agentCursorAtWholeCoordinatesReachesTheSharedScreen() {
        server.sessions["third"] = "room-3"
        val activity = host()
        authenticate("demo-secret")
        join("third")
        waitFor { server.socket.received.any { it.contains("joinRoom") } }
        server.agentAsks("room-3", "SCREEN")
        allowTheScreen(activity)
        server.socket.emit("statusChanged", "{\"sender\":\"dashboard\",\"param\":\"cursor\",\"value\":{}," +
            "\"complete\":${status("room-3", "SCREEN", "{\"x\":100,\"y\":50,\"image\":{\"width\":1280,\"height\":720}}")}}")
        val position = { OpenTokManager.instance.currentMeeting?.dashboard?.cursorPosition }
        waitFor { position()?.x == 100 }
        assertEquals(100 to 50, position()!!.x to position()!!.y)
    }

    @Test
    fun endNowClosesTheSessionRoom() {
        host()
        authenticate("demo-secret")
        assertEquals(Responses.INVALID_REQUEST_NO_SESSION, GarreRa.closeSession())
        join("demo")
        // the session starts once the SDK has asked the socket to join the room
        waitFor { OpenTokManager.instance.isSessionStarted }
        assertEquals(Responses.OK, GarreRa.closeSession())
        press(R.id.exitSessionEndNowButton)
        waitFor { server.closedRooms.isNotEmpty() }
        assertEquals(listOf("room-1"), server.closedRooms)
        authenticate("demo-secret") // the SDK drops its token with the room
        assertEquals(Responses.INVALID_REQUEST_NO_SESSION, GarreRa.closeSession())
    }
}
