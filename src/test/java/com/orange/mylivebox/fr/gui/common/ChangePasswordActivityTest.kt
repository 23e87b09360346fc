package com.orange.mylivebox.fr.gui.common

import com.google.android.material.textfield.TextInputLayout
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity
import com.orange.mylivebox.fr.gui.wifi.WiFiScheduleActivity
import com.orange.mylivebox.fr.gui.wifi.WifiRestrictionConfigActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.box.BoxServer

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ChangePasswordActivityTest {
    // A box still on its factory password (the first 8 characters of its Wi-Fi key), its home Wi-Fi off.
    private fun factoryPasswordBox() = AppHost(BoxServer().apply { setModel("Livebox 4"); adminPassword = vaps.getValue("wl0").key.take(8)
        vaps.values.filter { !it.guest }.forEach { it.enabled = false } })

    // From the start to the dashboard, then its Wi-Fi tile (Wi-Fi off) to the Wi-Fi restriction settings.
    private fun toRestrictionSettings(host: AppHost) {
        assertTrue(host.toDashboard(150) != null)
        assertTrue(host.runUntil(30) { host.current is SelectSymptomActivity || host.tap(R.id.fragment_services_item_wifi_polaris) && false })
        assertTrue(host.runUntil(30) { host.current is WifiRestrictionConfigActivity || host.tap(R.id.diag_home_wifi__disabled__button) && false })
    }

    @Test
    fun wrongCurrentPasswordIsRefusedThenTheNewOneSignsInAndNotTheOld() {
        val host = factoryPasswordBox()
        try {
            // Dashboard, Wi-Fi tile (Wi-Fi off), its restriction settings, planned restriction: the invitation to change the password.
            toRestrictionSettings(host)
            assertTrue(host.runUntil { host.tap(R.id.wifi_restriction_config_planned_restriction) })
            assertTrue(host.runUntil { host.click(host.current.getString(R.string.invite_user_change_password__positive__button)) })
            val screen = host.waitFor<ChangePasswordActivity>()!!
            fun submit(old: String) = assertTrue(host.runUntil { host.type(old, R.id.change_password_old_password_edittext)
                    && host.type("NewSecret456", R.id.change_password_new_password_edittext)
                    && host.type("NewSecret456", R.id.change_password_new_password_confirm_edittext) && host.tap(R.id.change_password__ok_button) })
            val old = host.box.adminPassword
            submit("Wrong0000")
            val oldField = screen.findViewById<TextInputLayout>(R.id.change_password_old_password_edittext_wrapper)
            assertTrue(host.runUntil { !oldField.error.isNullOrEmpty() })
            assertEquals(old, host.box.adminPassword)
            submit(old)
            assertTrue(host.runUntil { host.box.adminPassword == "NewSecret456" })
            // Back to the dashboard, logged out, then a new start: the old password is refused, the new one signs in.
            fun s(id: Int) = host.current.getString(id)
            assertTrue(host.runUntil { (host.current is DashboardActivity).also { if (!it && host.current !is ChangePasswordActivity
                    && !host.current.isFinishing) host.back() } })
            assertTrue(host.runUntil { host.current is DashboardActivity && host.click(s(R.string.dashboard__logout)) })
            assertTrue(host.runUntil(5) { host.click(s(R.string.disconnection_ok_dialog_text)) })
            assertTrue(host.runUntil(20) { host.texts().contains(s(R.string.dashboard__notconnectedlivebox__subtitle)) })
            host.launch()
            assertTrue(host.play(40, password = old) { host.texts().contains(s(R.string.lb_credentials__wrong_password__label)) })
            assertTrue(host.play(60, password = "NewSecret456") { host.current is DashboardActivity && host.texts().isNotEmpty() })
        } finally {
            host.stop()
        }
    }

    @Test
    fun onceTheWaitingDelayHasPassedTheInvitationComesBackAfterTheConfiguredTries() {
        val host = factoryPasswordBox()
        try {
            toRestrictionSettings(host)
            val later = host.current.getString(R.string.invite_user_change_password__negative__button)
            // One tap on the planned restriction: true if the invitation shows (then "later"); the schedule opens, then back.
            fun invited(): Boolean {
                assertTrue(host.runUntil { host.current is WifiRestrictionConfigActivity && host.tap(R.id.wifi_restriction_config_planned_restriction) })
                assertTrue(host.runUntil { host.texts().contains(later) || host.current is WiFiScheduleActivity })
                val shown = host.texts().contains(later)
                if (shown) assertTrue(host.click(later))
                assertTrue(host.waitFor<WiFiScheduleActivity>() != null)
                // back, past the schedule's tutorial shown on its first opening
                assertTrue(host.runUntil { host.current is WifiRestrictionConfigActivity || host.back().let { false } })
                return shown
            }
            assertTrue(invited())
            // waitingDelay (7 s) after the first display, then numberOfTriesBeforeDisplay (3) tries: the third shows it.
            Thread.sleep(7500)
            assertEquals(listOf(false, false, true), List(3) { invited() })
        } finally {
            host.stop()
        }
    }
}
