package com.orange.mylivebox.fr.gui.wifi

import android.widget.Button
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.FromDashboard
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.mylivebox.fr.gui.schedules.AddOrEditScheduleRangeFragment
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiActivationFragment
import com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment
import com.orange.mylivebox.fr.gui.schedules.view.WeekView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.util.Calendar

/** Wi-Fi turned on and off and scheduled from the dashboard's Wi-Fi schedule entry, and the Wi-Fi restriction screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WiFiActivationTest : FromDashboard() {

    /** Back to the dashboard, then its Wi-Fi schedule entry. */
    private fun open(): WiFiActivationActivity {
        assertTrue(host.runUntil { host.current is DashboardActivity || host.back().let { false } })
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.dashboard__wifi_schedule)) })
        return host.waitFor<WiFiActivationActivity>()!!
    }

    private fun button(label: Int) = host.runUntil(30) {
        host.current.findViewById<Button>(R.id.wifi_scheduling__deactivate__button)?.let { it.isEnabled && it.text == host.current.getString(label) } == true
    }

    @Test
    fun wifiTurnedOffReadsBackOffThenOnAgain() {
        open()
        assertTrue(button(R.string.wifi_scheduling__desactivate__button))
        assertTrue(host.tap(R.id.wifi_scheduling__deactivate__button))
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.wifi_scheduling__yes__button)) })
        assertTrue(host.runUntil(30) { host.box.vaps.values.none { !it.guest && it.enabled } })

        // the button reads "activate" until the box's Wi-Fi state is known: wait for the state read back
        val fragment = open().supportFragmentManager.fragments.filterIsInstance<WiFiActivationFragment>().first()
        assertTrue(host.runUntil(30) { fragment.mWifiInfosList?.getWifiStatus() == LiveboxServiceStatus.UNAVAILABLE })
        assertTrue(button(R.string.wifi_scheduling__activate__button))
        assertTrue(host.tap(R.id.wifi_scheduling__deactivate__button))
        assertTrue(host.runUntil(30) { host.box.vaps.values.all { it.guest || it.enabled } })
    }

    @Test
    fun weeklyScheduleIsInForceOnTheBoxAndShown() {
        open()
        assertTrue(host.runUntil(30) { host.tap(R.id.wifi_scheduling__modify__button) })
        val schedule = host.waitFor<WiFiScheduleActivity>()!!
        // the user presses what is shown: the first visit's tutorial closed, the add button, the day, the whole-day switch,
        // then the toolbar's valid icon (the range's, then the week's)
        assertTrue(host.runUntil(30) { host.tap(R.id.ok_hand_anim_button) })
        // as a user, once the box's schedule is read (the spinner gone)
        assertTrue(host.runUntil { !schedule.findViewById<android.view.View>(R.id.schedule_activity_progressbar).isShown && host.tap(R.id.schedule_table_add_button) })
        assertTrue(host.runUntil { schedule.supportFragmentManager.fragments.any { it is AddOrEditScheduleRangeFragment && it.isResumed } })
        // a whole day off, three days from today (so the Wi-Fi stays on now)
        val day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7 - Calendar.MONDAY + 3) % 7
        val days = listOf(R.id.schedule_add_range_select_day1, R.id.schedule_add_range_select_day2, R.id.schedule_add_range_select_day3,
                R.id.schedule_add_range_select_day4, R.id.schedule_add_range_select_day5, R.id.schedule_add_range_select_day6, R.id.schedule_add_range_select_day7)
        assertTrue(host.tap(days[day]))
        assertTrue(host.tap(R.id.schedule_add_range_forbid_switch))
        assertTrue(host.tap(R.id.grd_toolbar_valid_icon))
        assertTrue(host.runUntil { schedule.supportFragmentManager.fragments.any { it is ScheduleWeekFragment && it.isResumed } && host.tap(R.id.grd_toolbar_valid_icon) })
        // in force on the box, both bands, and shown so on the Wi-Fi screen
        assertTrue(host.runUntil(30) { host.box.schedules["WLAN:eth4"] != null })
        val stored = host.box.schedules["WLAN:wl0"]!!
        assertEquals(true, stored["enable"])
        assertEquals(listOf(day * 86400L, (day + 1) * 86400L), ((stored["schedule"] as List<*>).single() as Map<*, *>).let { listOf(it["begin"], it["end"]).map { n -> (n as Number).toLong() } })
        assertTrue(host.runUntil(30) { host.current is WiFiActivationActivity && host.current.getString(R.string.wifi_scheduling__planif_yes__label) in host.texts() })
        // the calendar opened again draws the day off
        assertTrue(host.runUntil(30) { host.tap(R.id.wifi_scheduling__modify__button) })
        assertTrue(host.runUntil { host.current !== schedule && host.current is WiFiScheduleActivity })
        val shown = { host.current.findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.schedule?.getTimeRanges(LiveboxDayOfWeek.getDayOfPosition(day)) }
        assertTrue(host.runUntil { shown()?.singleOrNull()?.let { it.startTime == 0 && it.stopTime == 86400 } == true })
    }

    @Test
    fun restrictionScreenTurnsTheWifiBackOnForGood() {
        host.box.vaps.values.filter { !it.guest }.forEach { it.enabled = false }
        // the dashboard's Wi-Fi tile (the Wi-Fi off), then its restriction settings
        assertTrue(host.runUntil(30) { host.current is SelectSymptomActivity || host.tap(R.id.fragment_services_item_wifi_polaris) && false })
        assertTrue(host.runUntil(30) { host.current is WifiRestrictionConfigActivity || host.tap(R.id.diag_home_wifi__disabled__button) && false })
        val screen = host.current as WifiRestrictionConfigActivity
        assertTrue(host.runUntil { host.click(screen.getString(R.string.wifi_restriction_config_always_allowed)) })
        assertTrue(host.runUntil(30) { screen.isFinishing && host.box.vaps.values.all { it.guest || it.enabled } })
        assertEquals("Enable", host.box.schedules["WLAN:wl0"]!!["override"])
    }
}
