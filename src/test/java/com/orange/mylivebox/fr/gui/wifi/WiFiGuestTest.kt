package com.orange.mylivebox.fr.gui.wifi

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTelephony

/** From the dashboard: guest Wi-Fi turned on for the chosen time, its key shared by copy and SMS, then off again. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WiFiGuestTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** From the start to the guest Wi-Fi's form, the name "MyGuests" typed. */
    private fun toGuestFormNamed() {
        host.launch()
        assertTrue(host.toDashboard(90) != null)
        // the dashboard offers to create the guest Wi-Fi while it is off
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.dashboard__wifi_guest_create)) })
        host.waitFor<WiFiGuestActivity>()!!
        assertTrue(host.runUntil { host.tap(R.id.wifi_guest_first_use__continue__button) })
        assertTrue(host.runUntil { host.type("MyGuests", R.id.wifi_guest_ssid_edittext) })
    }

    @Test
    fun guestWifiOnForTheChosenTimeThenOff() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms")
        toGuestFormNamed()
        assertTrue(host.type("guest-key-1", R.id.wifi_guest_password_edittext))
        assertTrue(host.tap(R.id.wifi_guest_duration_spinner))
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.wifi_guest_create__duration_2h)) })
        assertTrue(host.runUntil { !ShadowDialog.getLatestDialog().isShowing })
        assertTrue(host.runUntil { host.tap(R.id.actionbar_done_button_layout) })
        assertTrue(host.runUntil { host.tap(R.id.common_button_dialog__button_one) })
        assertTrue(host.runUntil(30) { host.box.guestEnabled && host.box.guestEnd > 0 && host.box.vaps["wlguest2"]!!.ssid == "MyGuests" })
        assertEquals(2L * 3600_000, host.box.guestEnd - host.box.guestStart)

        // the screen closes once the device is back on the box's Wi-Fi; the user opens it again to see the guest network
        assertTrue(host.runUntil(30) { host.current !is WiFiGuestActivity })
        assertTrue(host.runUntil(30) { host.click(host.current.getString(R.string.dashboard__wifi_guest_see)) })
        val display = host.waitFor<WiFiGuestActivity>()!!
        assertTrue(host.runUntil { "MyGuests" in host.texts() && "guest-key-1" in host.texts() })
        // The guest key shared by copy and by SMS
        assertTrue(host.runUntil { host.tap(R.id.wifi_guest_manage__share_key__button) })
        assertTrue(host.runUntil { host.tap(R.id.wifi_sharing__select_dialog__copy_layout) })
        assertEquals("guest-key-1", (display.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertTrue(host.runUntil { !ShadowDialog.getLatestDialog().isShowing })
        assertTrue(host.tap(R.id.wifi_guest_manage__share_key__button))
        assertTrue(host.runUntil { host.tap(R.id.wifi_sharing__select_dialog__sms_layout) })
        assertEquals(display.getString(R.string.wifi_sharing__sms_content__label, "MyGuests", "guest-key-1"),
                shadowOf(display.application).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))

        assertTrue(host.runUntil { host.tap(R.id.wifi_guest_manage__disable__button) })
        assertTrue(host.runUntil { host.tap(R.id.common_button_dialog__button_one) })
        assertTrue(host.runUntil(30) { !host.box.guestEnabled })
    }

    @Test
    fun openGuestWifiIsRenamedAndStaysOpen() {
        host.box.vaps.values.filter { it.guest }.forEach { it.mode = "None" }
        // an open network: no key field, only the SSID to type
        toGuestFormNamed()
        assertTrue(host.runUntil { host.tap(R.id.actionbar_done_button_layout) })
        assertTrue(host.runUntil { host.tap(R.id.common_button_dialog__button_one) })
        assertTrue(host.runUntil(30) { host.box.vaps["wlguest2"]!!.ssid == "MyGuests" })
        assertEquals("None", host.box.vaps["wlguest2"]!!.mode)
    }
}
