package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.TextView
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.gui.runTimed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import toothpick.Toothpick

private fun sensors() = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager

/** Taps the screen's way forward, walks (the accelerometer swings), until [done]; prints each screen. */
internal fun AppHost.walkThrough(seconds: Int, skip: String = "", done: () -> Boolean): Boolean {
    var shown = ""
    var since = 0L
    var z = 5f
    val accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    return runTimed(seconds) {
        val screen = current.javaClass.simpleName + ": " + texts().joinToString(" | ")
        if (screen != shown) { println(screen); shown = screen; since = System.currentTimeMillis() }
        z = 25f - z
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, z)).build())
        if (System.currentTimeMillis() - since > 1000) {
            since = System.currentTimeMillis()
            // the last control the user can reach, pressed by its words (rows share an id) or else by its id
            views().filter { it.hasOnClickListeners() && it.id > 0 && it.isEnabled && onScreen(it) }
                .lastOrNull { !Regex("help|back|cancel|debug|skip|home|more|force|information$skip").containsMatchIn(current.resources.getResourceEntryName(it.id)) }
                ?.let { if (it is TextView && it.text.isNotBlank()) click(it.text.toString()) else tap(it.id) }
        }
        done()
    }
}

/** The dashboard, the phone having an accelerometer. */
internal fun AppHost.dashboard() {
    shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    launch()
    assertTrue(toDashboard(90) != null)
}

/** The dashboard, then the screen [cls] opened with the Intent its caller builds. */
internal fun AppHost.open(cls: String) {
    dashboard()
    current.startActivity(Intent().setClassName(current, "com.orange.mylivebox.fr.gui.$cls"))
}

/** Wi-Fi repeaters and the smart Wi-Fi extender, and a pairing nobody answers. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RepeaterJobsTest {
    private val host = AppHost()

    @After
    fun stop() {
        host.stop()
        Toothpick.reset()
    }

    @Test
    fun repeaterPairedByWpsEndsOnTheFinalScreenAndJoinsTheBox() {
        // the Intent the device install screen's repeater entry starts
        host.open("wifirepeater.WiFiRepeaterInstallActivity")
        assertTrue(host.walkThrough(240) { host.current is FinalVictoryActivity })
        val repeater = host.box.devices.first { it.key == "C0:00:00:00:00:01" }
        assertTrue(repeater.active)
        // named after the room the user picked
        assertTrue(repeater.name, repeater.name.endsWith(" Hall"))
        assertTrue(host.box.pairings > 0)
    }

    /** The repeater wired to the box as an access point. */
    @Test
    fun repeaterWiredAsAnAccessPointEndsOnTheFinalScreen() {
        host.box.pairedRepeater = stubs.box.BoxServer.repeater("C0:00:00:00:00:02", "eth2")
        host.open("wifirepeater.WiFiRepeaterInstallActivity")
        assertTrue(host.walkThrough(240, "|conmode_item2") { host.current is FinalVictoryActivity })
        assertTrue(host.box.devices.first { it.key == "C0:00:00:00:00:02" }.active)
    }

    /** Add-on mode, the wired Wi-Fi 6 repeater takes over and the box's Wi-Fi goes off. */
    @Test
    fun addOnModeTurnsTheBoxWifiOffForTheRepeater() {
        host.box.pairedRepeater = stubs.box.BoxServer.repeater("C0:00:00:00:00:03", "eth2")
        // the Intent the device install screen's repeater entry starts when Wi-Fi 6 repeaters are allowed
        host.open("wifirepeater.ChooseRepeaterActivity")
        // the row the user picks by its words sets that repeater
        assertTrue(host.runUntil { host.click(host.current.getString(com.orange.mylivebox.fr.R.string.repeater6_name)) } && WifiRepeaterConf.repeater6)
        assertTrue(host.walkThrough(240, "|wifi_repeater_item2|conmode_item1|conmode_item2") { host.current is FinalVictoryActivity })
        assertTrue(host.box.devices.first { it.key == "C0:00:00:00:00:03" }.active)
        assertTrue(host.box.vaps.values.none { !it.guest && it.enabled })
    }

    @Test
    fun pairingThatNobodyAnswersShowsTheRetryDialog() {
        host.box.pairedRepeater = null
        // as PressWPSButtonActivity opens it when no repeater is installed yet
        host.open("wifirepeater.PairingActivity")
        val retry = host.current.getString(com.orange.mylivebox.fr.R.string.wifi_repeater_wps_failed_dial__title)
        assertTrue(host.runTimed(120) { host.texts().contains(retry) })
        assertEquals(0, host.box.devices.count { it.key == "C0:00:00:00:00:01" })
    }

    /** The smart Wi-Fi extender flow, from the dashboard's smart Wi-Fi entry to the final screen. */
    @Test
    fun extenderPairedInTheTargetRoomEndsOnTheFinalScreenAndJoinsTheBox() {
        // the phone (Phone-Alex, on 5 GHz) in the room to cover, at a middle signal
        val phone = host.box.devices.first { it.key == "B0:00:00:00:00:02" }.apply { signal = -72 }
        host.dashboard()
        assertTrue(host.runUntil { host.click(host.current.getString(com.orange.mylivebox.fr.R.string.dashboard__smartwifi_install)) })
        // the host has no wl* interface to find the phone by its address: it is named as the app would find it
        val detection = Toothpick.openScope(RuntimeEnvironment.getApplication()).getInstance(IDeviceDetection::class.java)
        assertTrue(host.walkThrough(240) {
            detection.devices.forEach { it.checkIfMyDeviceWithIPAddress(phone.ip) }
            host.current is com.orange.mylivebox.fr.gui.smartwifi.FinalVictoryActivity
        })
        assertTrue(host.box.devices.first { it.key == "C0:00:00:00:00:01" }.active)
        assertTrue(host.box.pairings > 0)
    }

    /** The user leaves the extender's pairing screen a moment and comes back; the pairing goes on. */
    @Test
    fun extenderPairingGoesOnAfterTheUserLeavesAndComesBack() {
        // as the smart Wi-Fi PressWPSButtonActivity opens it
        host.open("smartwifi.PairingActivity")
        host.waitFor<com.orange.mylivebox.fr.gui.smartwifi.PairingActivity>()!!
        host.leaveAndComeBack {}
        assertTrue(host.runUntil(60) { host.current is com.orange.mylivebox.fr.gui.smartwifi.FinalVictoryActivity })
    }
}
