package com.orange.mylivebox.fr.gui.homelan.speedtest

import android.view.View
import android.widget.TextView
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.livebox.LiveboxDetailsActivityTest
import com.orange.mylivebox.fr.process.speedtest.DeviceTraffic
import com.orange.mylivebox.fr.process.speedtest.RealSleepClock
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w2000dp-h2000dp", shadows = [RealSleepClock::class, DeviceTraffic::class])
class SpeedTestActivityTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    // Job 42: from the box details, the box test shows the box's rate and its interpretation; the phone
    // test against a platform that does not answer ends on the error.
    @Test
    fun boxTestShowsTheBoxRateAndThePhoneTestFailsWithoutThePlatform() {
        LiveboxDetailsActivityTest.details(host)
        fun tap(id: Int) = host.views().firstOrNull { it.id == id && it.isEnabled }?.performClick() == true
        assertTrue(host.runUntil { tap(R.id.common__speedtest_tile) })
        val screen = host.waitFor<SpeedTestActivity>()!!
        val box = screen.findViewById<View>(R.id.speed_test_to_box__layout)
        val phone = screen.findViewById<View>(R.id.speed_test_to_device__layout)
        fun text(v: View, id: Int) = v.findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()
        assertTrue(host.runUntil { box.findViewById<View>(R.id.btn_speed_test_start__btn).performClick() })
        val rate = VariousFormatter.formatSpeed(screen, host.box.downRate.toLong())
        assertTrue(host.runUntil(30) { text(box, R.id.tv_speed_test_downstream__label) == rate && box.findViewById<View>(R.id.rl_speed_test_advices).isShown })
        host.backend.stop()
        assertTrue(host.runUntil { phone.findViewById<View>(R.id.btn_speed_test_start__btn).let { it.isEnabled && it.performClick() } })
        assertTrue(host.runUntil(90) { phone.findViewById<View>(R.id.ll_speed_test_error).isShown })
    }
}
