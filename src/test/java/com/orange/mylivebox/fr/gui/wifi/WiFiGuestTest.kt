package com.orange.mylivebox.fr.gui.wifi

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiGuestCreateOrModifyFragment
import com.orange.mylivebox.fr.process.wifi.WifiGuestDuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** Job 34: guest Wi-Fi turned on for the chosen time and off again. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WiFiGuestTest {

    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.common_button_dialog__button_one).performClick()

    @Test
    fun guestWifiOnForTheChosenTimeThenOff() {
        val host = AppHost().launch()
        assertTrue(host.toDashboard(90) != null)
        host.current.startActivity(Intent(host.current, WiFiGuestActivity::class.java))
        val activity = host.waitFor<WiFiGuestActivity>()!!
        assertTrue(host.runUntil { activity.findViewById<View>(R.id.wifi_guest_first_use__continue__button) != null })
        activity.findViewById<View>(R.id.wifi_guest_first_use__continue__button).performClick()
        assertTrue(host.runUntil { activity.findViewById<EditText>(R.id.wifi_guest_ssid_edittext)?.isEnabled == true })
        val create = activity.supportFragmentManager.findFragmentById(R.id.wifi_guest_root) as WiFiGuestCreateOrModifyFragment
        activity.findViewById<EditText>(R.id.wifi_guest_ssid_edittext).setText("MyGuests")
        activity.findViewById<EditText>(R.id.wifi_guest_password_edittext).setText("guest-key-1")
        activity.findViewById<View>(R.id.wifi_guest_duration_spinner).performClick()
        val two = WifiGuestDuration.getPositionOfDuration(WifiGuestDuration.TWO_HOURS)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it.adapter.getView(two, null, it), two, two.toLong()) }
        create.onDoneButtonClick()
        confirm()
        assertTrue(host.runUntil(30) { host.box.guestEnabled && host.box.guestEnd > 0 })
        assertEquals("MyGuests", host.box.vaps["wlguest2"]!!.ssid)
        assertEquals(2L * 3600_000, host.box.guestEnd - host.box.guestStart)

        assertTrue(host.runUntil { activity.findViewById<View>(R.id.wifi_guest_manage__disable__button)?.isEnabled == true })
        activity.findViewById<View>(R.id.wifi_guest_manage__disable__button).performClick()
        confirm()
        assertTrue(host.runUntil(30) { !host.box.guestEnabled })
        host.stop()
    }
}
