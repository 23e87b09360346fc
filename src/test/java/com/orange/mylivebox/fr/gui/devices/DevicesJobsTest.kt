package com.orange.mylivebox.fr.gui.devices

import android.app.Dialog
import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity
import com.orange.mylivebox.fr.gui.traffic.view.TrafficLineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import toothpick.Toothpick
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DevicesJobsTest {
    private lateinit var host: AppHost

    private fun roots() = ShadowDialog.getShownDialogs().filter(Dialog::isShowing).mapNotNull { it.window?.decorView } + host.current.window.decorView

    private fun tap(id: Int) = roots().asSequence().mapNotNull { it.findViewById<View>(id) }.firstOrNull()?.performClick() ?: false

    /** Taps the first visible view showing [text], on the screen or a dialog over it. */
    private fun tap(text: String): Boolean {
        val roots = roots()
        fun find(v: View): View? = if (v.visibility != View.VISIBLE) null else if (v is TextView && v.text.toString() == text) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        return roots.asSequence().mapNotNull(::find).firstOrNull()?.performClick() ?: false
    }

    private fun signIn(): Boolean {
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { edit(g.getChildAt(it)) }.firstOrNull() }
        val field = roots().asSequence().mapNotNull(::edit).firstOrNull() ?: return false
        if (field.text.isEmpty()) field.setText(host.box.adminPassword)
        return tap("Sign in")
    }

    @Before
    fun start() {
        host = AppHost()
        // The manifest names no version; the map survey and the app rater read it.
        RuntimeEnvironment.getApplication().let { shadowOf(it.packageManager).getInternalMutablePackageInfo(it.packageName).versionName = "1.0" }
        host.launch()
        // A first start: the tutorial, the map consent and the box sign-in; the screens open once the devices are read.
        assertTrue("dashboard", host.runUntil(90) {
            tap("Start") || tap(R.id.map_customer_consent__map_button) || signIn()
            host.current is DashboardActivity || host.texts().contains("Almost done…")
        })
    }

    @After
    fun stop() {
        host.stop()
        Toothpick.reset()
    }

    private fun open(cls: Class<*>, extras: Intent.() -> Unit = {}) =
            host.current.startActivity(Intent(host.current, cls).apply(extras))

    @Test
    @Config(qualifiers = "h8000dp")
    fun listShowsTheBoxDevices() {
        open(DeviceListActivity::class.java)
        val shown = host.runUntil(30) { host.current is DeviceListActivity && host.texts().containsAll(listOf("Laptop-Camille", "Phone-Alex")) }
        assertTrue(host.current.javaClass.simpleName + host.texts(), shown)
    }

    private fun boxName(key: String) = host.box.devices.firstOrNull { it.key == key }?.name

    private fun edit(key: String, name: String) {
        open(DeviceDetailsActivity::class.java) { putExtra(DeviceDetailsActivity.PARAM_DEVICE_ID, key) }
        assertTrue(host.runUntil(20) { host.current is DeviceDetailsActivity })
        assertTrue(tap(R.id.device_details_edit_button))
        val screen = host.waitFor<DeviceEditActivity>()!!
        screen.onEditTextChanged(SpannableStringBuilder(name))
        screen.onToolbarValidIconClicked()
    }

    @Test
    fun renameReadsBackRenamedAndAnEmptyNameIsRefused() {
        edit("B0:00:00:00:00:01", "Kitchen-PC")
        assertTrue(host.runUntil(20) { boxName("B0:00:00:00:00:01") == "Kitchen-PC" })
        edit("B0:00:00:00:00:02", "")
        host.runUntil(3) { false }
        assertEquals("Phone-Alex", boxName("B0:00:00:00:00:02"))
    }

    @Test
    fun forgettingAnOfflineDeviceRemovesIt() {
        val detection = Toothpick.openScope(host.current.application).getInstance(IDeviceDetection::class.java)
        val offline = detection.getDeviceWithId("B0:00:00:00:00:04")!!
        assertTrue(detection.deleteDevice(offline, object : IDeviceDetection.DeviceDeleteListener {
            override fun onDeviceDeleteResult(result: Boolean, deletedDevice: IGrdDevice) {}
        }))
        assertTrue(host.runUntil(20) { boxName("B0:00:00:00:00:04") == null })
    }

    @Test
    fun blockingADeviceStoresItsScheduleInTheBoxAndShowsIt() {
        val detection = Toothpick.openScope(host.current.application).getInstance(IDeviceDetection::class.java)
        assertTrue(detection.forbidDeviceFullInternetAccess(detection.getDeviceWithId("B0:00:00:00:00:03")!!,
                object : IDeviceDetection.DeviceForbiddenListener { override fun onDeviceForbiddenResult(result: Boolean) {} }))
        assertTrue(host.runUntil(20) { host.box.schedules.keys.any { it.startsWith("ToD:") && it.endsWith("B0:00:00:00:00:03") } })
        open(DeviceDetailsActivity::class.java) { putExtra(DeviceDetailsActivity.PARAM_DEVICE_ID, "B0:00:00:00:00:03") }
        val text = host.current.getString(R.string.device_details_restriction_forbidden)
        assertTrue(host.texts().toString(), host.runUntil(20) { host.current is DeviceDetailsActivity && host.texts().contains(text) })
    }

    @Test
    @Config(qualifiers = "w2000dp-h2000dp")
    fun mapOpensWithTheBoxAndItsDevices() {
        open(MapActivity::class.java) { putExtra(MapActivity.DISABLE_TUTORIAL, true) }
        // Labels hide at the first zoom level, so hidden ones count too.
        fun labels(v: View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { labels(g.getChildAt(it)) } } ?: emptyList()
        assertTrue(host.runUntil(40) { host.current is MapActivity && labels(host.current.window.decorView).containsAll(listOf("Laptop-Camille", "TV-Decoder")) })
    }

    @Test
    fun trafficScreenPlotsTheBoxReadings() {
        host.box.upSince -= 86_400_000
        open(DataTrafficActivity::class.java) { putExtra(DataTrafficActivity.PARAM_DEVICEID, "B0:00:00:00:00:01") }
        fun charts(v: View): List<TrafficLineChart> = (v as? TrafficLineChart)?.let { listOf(it) }
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { charts(g.getChildAt(it)) } } ?: emptyList()
        assertTrue(host.runUntil(60) { host.current is DataTrafficActivity
                && charts(host.current.window.decorView).any { c -> (c.data?.entryCount ?: 0) > 0 } })
    }
}
