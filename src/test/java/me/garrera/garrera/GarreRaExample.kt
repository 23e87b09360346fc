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
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.orange.mylivebox.fr.AppHost
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.Responses
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.screenshare.ScreenShareServer

/** The README's example: a host app using the screen-share SDK against the stand-in (mvn -o test -Dtest=GarreRaExample). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GarreRaExample {
    /** The host app's screen: it hands the system's screen-capture answer to the SDK. */
    class HostActivity : AppCompatActivity() {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            GarreRa.onActivityResult(requestCode, resultCode, data)
        }
    }

    private var answer: Any? = null

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        check(done())
    }

    /** The words the user sees in [dialog]. */
    private fun texts(dialog: Dialog): List<String> {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(dialog.window!!.decorView).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }
    }

    /** Presses the button [id] of [dialog] where the user sees it, after printing what the dialog shows. */
    private fun press(dialog: () -> Dialog, id: Int) {
        val button = { runCatching { dialog().findViewById<Button>(id) }.getOrNull() }
        waitFor { button()?.run { isShown && isEnabled && width > 0 && height > 0 } == true }
        println("  dialog: ${texts(dialog())}")
        check(button()!!.performClick())
    }

    private fun authenticate(secret: String) {
        answer = null
        GarreRa.authenticate("demo-key", secret, object : GarreRa.AuthListener {
            override fun onAuthenticated() { answer = "authenticated" }
            override fun onAuthenticationFailed(error: Throwable) { answer = "refused ($error)" }
        })
        waitFor { answer != null }
        println("authenticate with secret '$secret': $answer")
    }

    private fun join(guid: String) {
        answer = null
        GarreRa.joinSession(Uri.parse("https://app.garrera.me/app/#/$guid/of"), 7, object : GarreRa.JoinSessionListener {
            override fun onJoinedSession(sdkVersionStatus: String?, newSDKVersion: String?) { answer = "joined, SDK $sdkVersionStatus" }
            override fun onJoinedFailed(sdkVersionStatus: String?, newSDKVersion: String?, error: Throwable?) { answer = "not joined ($error)" }
        })
        waitFor { answer != null }
        println("joinSession: $answer, room ${Storage.getRoomId(RuntimeEnvironment.getApplication())}")
    }

    @Test
    fun hostApp() {
        val server = ScreenShareServer(0).start()
        server.accounts["demo-key"] = "demo-secret"
        server.sessions["demo"] = "room-1"
        UserSessionManager.instance.baseUrlFormat = server.url()
        UserSessionManager.instance.logUrl = server.url() + "/api/eventLog"
        val app = RuntimeEnvironment.getApplication()
        AppHost.createProviders() // the app's start: the merged manifest's content providers (Picasso's for the SDK)
        GarreRa.hostApp = app
        GarreRa.setContext(app)
        System.setProperty("robolectric.bindRealServices", "true") // a bound service starts, as on a device
        val activity = Robolectric.buildActivity(HostActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        try {
            authenticate("wrong")
            authenticate("demo-secret")
            val spinner = GarreRa.alert.findViewById<LottieAnimationView>(R.id.connectingFragmentAnimationLoader)
            waitFor { spinner.composition != null }
            println("connecting dialog on ${activity.javaClass.simpleName}, loading animation of ${spinner.composition!!.durationFrames} frames")

            join("demo")

            var message: String? = null
            LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) { message = intent.getStringExtra("json") }
            }, IntentFilter(LocalNotification.ReceivedChatMessageLocalNotification.event))
            waitFor { server.socket.received.any { it.contains("joinRoom") } }
            server.socket.emit("receiveMessage", "{\"sender\":\"dashboard\",\"timestamp\":1700000000000,\"data\":{\"type\":\"text\",\"message\":\"Hello, I am your agent\"}}")
            waitFor { message != null }
            println("agent's message: $message")

            server.agentAsks("room-1", "SCREEN")
            println("the agent asks to see the screen: the terms prompt")
            press({ GarreRa.alert }, R.id.screen_share_allow_button)
            // the system's screen-capture prompt, answered "Start now"
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
            waitFor { OpenTokManager.instance.screenPublisher?.stream != null }
            val stream = OpenTokManager.instance.screenPublisher!!.stream
            println("Allow: the SDK publishes ${stream.name} (stream ${stream.streamId}) through the media stand-in")

            println("closeSession: ${GarreRa.closeSession()}")
            press({ GarreRa.alert }, R.id.exitSessionContinueButton)
            waitFor { !GarreRa.alert.isShowing }
            println("Continue session: dialog closed, session on (closed rooms ${server.closedRooms})")
            println("closeSession: ${GarreRa.closeSession()}")
            press({ GarreRa.alert }, R.id.exitSessionEndNowButton)
            waitFor { server.closedRooms.isNotEmpty() }
            println("End now: closed rooms ${server.closedRooms}; closeSession: ${GarreRa.closeSession()} (the SDK dropped its token)")
            authenticate("demo-secret")
            val closed = GarreRa.closeSession()
            println("closeSession: $closed")
            check(closed == Responses.INVALID_REQUEST_NO_SESSION)

            server.sessions["demo2"] = "room-2"
            join("demo2")
            waitFor { server.socket.received.count { it.contains("joinRoom") } >= 2 }
            server.agentAsks("room-2", "SCREEN")
            println("in a second session the agent asks again: Deny")
            press({ GarreRa.alert }, R.id.screen_share_deny_button)
            press({ GarreRa.subAlert }, R.id.deny_button_dialog)
            waitFor { !GarreRa.alert.isShowing && !GarreRa.subAlert.isShowing && server.closedRooms.size == 2 }
            println("Deny: prompts closed, the SDK left the session (closed rooms ${server.closedRooms})")
        } finally {
            System.clearProperty("robolectric.bindRealServices")
            SocketManager.instance.closeSocket()
            OpenTokManager.instance.isSessionStarted = false
            TurnManager.instance.isSessionStarted = false
            server.stop()
        }
    }
}
