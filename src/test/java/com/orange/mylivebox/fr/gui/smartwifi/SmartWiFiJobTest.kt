package com.orange.mylivebox.fr.gui.smartwifi

import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.gui.wifirepeater.open
import com.orange.mylivebox.fr.gui.wifirepeater.walkThrough
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import toothpick.Toothpick

/** Job 47: the smart Wi-Fi extender flow, from its first screen (nothing in the app starts it) to the final one. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SmartWiFiJobTest {
    private val host = AppHost()

    @After
    fun stop() {
        host.stop()
        Toothpick.reset()
    }

    @Test
    fun extenderPairedInTheTargetRoomEndsOnTheFinalScreenAndJoinsTheBox() {
        // the phone (Phone-Alex, on 5 GHz) in the room to cover, at a middle signal
        val phone = host.box.devices.first { it.key == "B0:00:00:00:00:02" }.apply { signal = -72 }
        Robolectric.setupContentProvider(PicassoProvider::class.java) // the platform installs the Picasso AAR's provider
        host.open("smartwifi.SmartWiFiInstallActivity")
        // the host has no wl* interface to find the phone by its address: it is named as the app would find it
        val detection = Toothpick.openScope(RuntimeEnvironment.getApplication()).getInstance(IDeviceDetection::class.java)
        assertTrue(host.walkThrough(240) {
            detection.devices.forEach { it.checkIfMyDeviceWithIPAddress(phone.ip) }
            host.current is FinalVictoryActivity
        })
        assertTrue(host.box.devices.first { it.key == "C0:00:00:00:00:01" }.active)
        assertTrue(host.box.pairings > 0)
    }
}
