package com.orange.mylivebox.fr.gui.wifi

import android.content.ClipboardManager
import android.content.Context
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTelephony

/** Jobs 34 and 31 from the dashboard: guest Wi-Fi turned on for the chosen time, its key shared by copy and SMS, then off again. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WiFiGuestTest {

    private fun AppHost.tap(id: Int) = assertTrue(runUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(id)?.performClick() == true })

    @Test
    fun guestWifiOnForTheChosenTimeThenOff() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms")
        val host = AppHost().launch()
        assertTrue(host.toDashboard(90) != null)
        // the dashboard offers to create the guest Wi-Fi while it is off
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.dashboard__wifi_guest_create)) })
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
        host.tap(R.id.common_button_dialog__button_one)
        assertTrue(host.runUntil(30) { host.box.guestEnabled && host.box.guestEnd > 0 && host.box.vaps["wlguest2"]!!.ssid == "MyGuests" })
        assertEquals(2L * 3600_000, host.box.guestEnd - host.box.guestStart)

        // the screen closes once the device is back on the box's Wi-Fi; the user opens it again to see the guest network
        assertTrue(host.runUntil(30) { host.current !is WiFiGuestActivity })
        assertTrue(host.runUntil(30) { host.click(host.current.getString(R.string.dashboard__wifi_guest_see)) })
        val display = host.waitFor<WiFiGuestActivity>()!!
        // job 31: the guest key shared by copy and by SMS
        assertTrue(host.runUntil { display.findViewById<View>(R.id.wifi_guest_manage__share_key__button)?.isShown == true })
        display.findViewById<View>(R.id.wifi_guest_manage__share_key__button).performClick()
        host.tap(R.id.wifi_sharing__select_dialog__copy_layout)
        assertEquals("guest-key-1", (display.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertTrue(host.runUntil { !ShadowDialog.getLatestDialog().isShowing })
        display.findViewById<View>(R.id.wifi_guest_manage__share_key__button).performClick()
        assertTrue(host.runUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.wifi_sharing__select_dialog__sms_layout)?.isShown == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wifi_sharing__select_dialog__sms_layout).performClick()
        assertEquals(display.getString(R.string.wifi_sharing__sms_content__label, "MyGuests", "guest-key-1"),
                shadowOf(display.application).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))

        assertTrue(host.runUntil { display.findViewById<View>(R.id.wifi_guest_manage__disable__button)?.isEnabled == true })
        display.findViewById<View>(R.id.wifi_guest_manage__disable__button).performClick()
        host.tap(R.id.common_button_dialog__button_one)
        assertTrue(host.runUntil(30) { !host.box.guestEnabled })
        host.stop()
    }
}
