package me.garrera.garrera

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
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
    private var answer: Any? = null

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        check(done())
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
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        try {
            authenticate("wrong")
            authenticate("demo-secret")
            val spinner = GarreRa.alert.findViewById<LottieAnimationView>(R.id.connectingFragmentAnimationLoader)
            waitFor { spinner.composition != null }
            println("connecting dialog on ${activity.javaClass.simpleName}, loading animation of ${spinner.composition!!.durationFrames} frames")

            answer = null
            GarreRa.joinSession(Uri.parse("https://app.garrera.me/app/#/demo/of"), 7, object : GarreRa.JoinSessionListener {
                override fun onJoinedSession(sdkVersionStatus: String?, newSDKVersion: String?) { answer = "joined, SDK $sdkVersionStatus" }
                override fun onJoinedFailed(sdkVersionStatus: String?, newSDKVersion: String?, error: Throwable?) { answer = "not joined ($error)" }
            })
            waitFor { answer != null }
            println("joinSession: $answer, room ${Storage.getRoomId(app)}")

            var message: String? = null
            LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) { message = intent.getStringExtra("json") }
            }, IntentFilter(LocalNotification.ReceivedChatMessageLocalNotification.event))
            waitFor { server.socket.received.any { it.contains("joinRoom") } }
            server.socket.emit("receiveMessage", "{\"sender\":\"dashboard\",\"timestamp\":1700000000000,\"data\":{\"type\":\"text\",\"message\":\"Hello, I am your agent\"}}")
            waitFor { message != null }
            println("agent's message: $message")

            val closed = GarreRa.closeSession()
            println("closeSession: $closed")
            check(closed == Responses.OK)
        } finally {
            SocketManager.instance.closeSocket()
            OpenTokManager.instance.isSessionStarted = false
            TurnManager.instance.isSessionStarted = false
            server.stop()
        }
    }
}
