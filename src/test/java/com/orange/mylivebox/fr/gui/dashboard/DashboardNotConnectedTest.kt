package com.orange.mylivebox.fr.gui.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.BuildConfig
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.onWifi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DashboardNotConnectedTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** The app started on a café's Wi-Fi (no box behind its gateway): the dashboard away from any box. */
    private fun noBoxDashboard(): DashboardActivity {
        host.onWifi("Cafe-Wifi", "02:00:00:00:0c:af", 0x0300007f)
        host.launch()
        assertTrue(host.play { host.current is DashboardActivity
                && host.current.findViewById<TextView>(R.id.dashboard__livebox__subtitle)?.let { it.isShown && it.text.isNotEmpty() } == true })
        return host.current as DashboardActivity
    }

    // Away from any box, the dashboard says so and leads to the Wi-Fi settings and the install help.
    @Test
    fun noBoxDashboardLeadsToWifiAndInstall() {
        val activity = noBoxDashboard()
        assertEquals("Connect to your Livebox's Wi-Fi", activity.findViewById<TextView>(R.id.dashboard__livebox__subtitle).text.toString())
        assertEquals(1, host.texts().count { it == activity.title.toString() })
        assertTrue(host.tap(R.id.dashboard_notconnectedtolivebox_wifi_layout))
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).nextStartedActivity.action)
        assertTrue(host.tap(R.id.dashboard_install_a_livebox_layout))
        assertEquals("com.orange.mylivebox.fr.gui.diagnosis.installation.HelpSelectLiveboxActivity",
                shadowOf(activity).nextStartedActivity.component?.className)
    }

    // The menu's "send logs" offers a mail carrying the collected report files, named with the app's version
    // (BuildConfig's, which the manifest carries), its body in lines.
    @Test
    fun sendLogsOffersMailWithReports() {
        val activity = noBoxDashboard()
        assertTrue(host.runUntil { host.menu(activity.getString(R.string.menu_send_logs)) })
        var chooser: Intent? = null
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (chooser != null) break else Thread.sleep(50)
        }
        val mail = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.isNotEmpty())
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("App ${BuildConfig.VERSION_NAME}: User report "))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.startsWith("Reason: Report sent by the user\n\nYour comment:\n") && body.endsWith("\n\nThank you for your report."))
    }
}
