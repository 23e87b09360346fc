package com.orange.mylivebox.fr.gui.homelan.speedtest

import android.view.View
import android.widget.TextView
import com.orange.labs.speedtestcore.SpeedTestCoreImpl
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.livebox.LiveboxDetailsActivityTest
import com.orange.mylivebox.fr.process.speedtest.DeviceTraffic
import com.orange.mylivebox.fr.process.speedtest.RealSleepClock
import java.util.Collections
import java.util.function.LongSupplier
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [RealSleepClock::class, DeviceTraffic::class])
class SpeedTestActivityTest {
    private val host = AppHost()

    // The core is built once per process and keeps the platform URL of the app that built it.
    @Before
    fun freshCore() = SpeedTestCoreImpl::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }

    @After
    fun stop() = host.stop()

    // From the box details, the box test shows the box's rate and its interpretation, the phone
    // test the rate measured against the platform and its interpretation (after a slow box on fibre, a
    // slow line and its advice), and its details show the rates under their captions; once the platform
    // does not answer, the phone test ends on the error.
    @Test
    fun boxAndPhoneTestsShowTheirRatesAndThePhoneTestFailsWithoutThePlatform() {
        DeviceTraffic.rx = LongSupplier { host.backend.downloaded.get() }
        DeviceTraffic.tx = LongSupplier { host.backend.uploaded.get() }
        host.box.downRate = 41700
        LiveboxDetailsActivityTest.details(host)
        assertTrue(host.runUntil { host.tap(R.id.common__speedtest_tile) })
        val screen = host.waitFor<SpeedTestActivity>()!!
        val box = screen.findViewById<View>(R.id.speed_test_to_box__layout)
        val phone = screen.findViewById<View>(R.id.speed_test_to_device__layout)
        fun text(v: View, id: Int) = v.findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()
        assertTrue(host.runUntil { host.tap(R.id.btn_speed_test_start__btn, R.id.speed_test_to_box__layout) })
        val rate = VariousFormatter.formatSpeed(screen, host.box.downRate.toLong())
        assertTrue(host.runUntil(30) { text(box, R.id.tv_speed_test_downstream__label) == rate && box.findViewById<View>(R.id.rl_speed_test_advices).isShown })
        fun start() = assertTrue(host.runUntil { host.tap(R.id.btn_speed_test_start__btn, R.id.speed_test_to_device__layout) })
        start()
        assertTrue(host.runUntil(60) { host.backend.measurements.isNotEmpty() && text(phone, R.id.rl_speed_test_advices__connection_quality__label) == "Slow fibre line" })
        assertTrue(host.tap(R.id.rl_speed_test_advices__header, R.id.speed_test_to_device__layout))
        assertEquals("Restart my box", text(phone, R.id.rl_speed_test_advices__button_1))
        val measured = JSONObject(host.backend.measurements[0])
        assertEquals(1, measured.getInt("statusid"))
        assertEquals(VariousFormatter.formatSpeed(screen, measured.getDouble("downloadkbps").toLong()), text(phone, R.id.tv_speed_test_downstream__label))
        // The phone's details show its rates under their captions, and none of the tile's buttons.
        assertTrue(host.tap(R.id.btn_speed_test_details__btn, R.id.speed_test_to_device__layout))
        val details = host.waitFor<SpeedTestDetailsActivity>()!!
        val shown = host.texts()
        fun rate(key: String) = VariousFormatter.formatSpeed(details, measured.getDouble(key).toLong())
        assertTrue(shown.toString(), Collections.indexOfSubList(shown, listOf("Download", rate("downloadkbps"), "Upload", rate("uploadkbps"))) >= 0)
        assertTrue(shown.toString(), shown.none { it == "Start the test" || it == "See the details" })
        host.back()
        assertTrue(host.runUntil { host.current === screen })
        host.backend.stop()
        start()
        assertTrue(host.runUntil(90) { phone.findViewById<View>(R.id.ll_speed_test_error).isShown })
    }
}
