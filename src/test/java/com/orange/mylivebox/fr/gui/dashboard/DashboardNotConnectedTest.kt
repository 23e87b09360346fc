package com.orange.mylivebox.fr.gui.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.GrdApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DashboardNotConnectedTest {
    @Before
    fun device() { Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e7f") }

    private fun noBoxDashboard(): DashboardActivity {
        // the Internet check goes to a closed local port, not to the fixed probe host
        (RuntimeEnvironment.getApplication() as GrdApplication).mAppConfiguration.bundle.putString(GrdConfiguration.GRD_CONFIGURATION_CHECK_INTERNET_URL, "http://127.0.0.1:9/ncsi.txt")
        val intent = Intent(RuntimeEnvironment.getApplication(), DashboardActivity::class.java).putExtra(DashboardActivity.EXTRA_TOPIC_ID, 2)
        val activity = Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    // Job 12: away from any box, the dashboard says so and leads to the Wi-Fi settings and the install help.
    @Test
    fun noBoxDashboardLeadsToWifiAndInstall() {
        val activity = noBoxDashboard()
        assertEquals("Connect to your Livebox's Wi-Fi", activity.findViewById<TextView>(R.id.dashboard__livebox__subtitle).text.toString())
        activity.findViewById<View>(R.id.dashboard_notconnectedtolivebox_wifi_layout).performClick()
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).nextStartedActivity.action)
        activity.findViewById<View>(R.id.dashboard_install_a_livebox_layout).performClick()
        assertEquals("com.orange.mylivebox.fr.gui.diagnosis.installation.HelpSelectLiveboxActivity",
                shadowOf(activity).nextStartedActivity.component?.className)
    }

    // Job 63: the menu's "send logs" offers a mail carrying the collected report files.
    @Test
    fun sendLogsOffersMailWithReports() {
        shadowOf(noBoxDashboard()).clickMenuItem(R.id.menu_send_logs)
        var chooser: Intent? = null
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (chooser != null) break else Thread.sleep(50)
        }
        val mail = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.isNotEmpty())
    }
}
