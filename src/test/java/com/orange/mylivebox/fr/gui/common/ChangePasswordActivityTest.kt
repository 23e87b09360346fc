package com.orange.mylivebox.fr.gui.common

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ChangePasswordActivityTest {
    @Test
    fun wrongCurrentPasswordIsRefusedThenTheNewOneSignsInAndNotTheOld() {
        val host = AppHost()
        try {
            assertTrue(host.toDashboard(150) != null)
            host.current.startActivity(ChangePasswordActivity.getIntent(host.current))
            val screen = host.waitFor<ChangePasswordActivity>()!!
            host.runUntil { screen.findViewById<EditText>(R.id.change_password_old_password_edittext) != null }
            fun submit(old: String) {
                screen.findViewById<EditText>(R.id.change_password_old_password_edittext).setText(old)
                screen.findViewById<EditText>(R.id.change_password_new_password_edittext).setText("NewSecret456")
                screen.findViewById<EditText>(R.id.change_password_new_password_confirm_edittext).setText("NewSecret456")
                screen.findViewById<android.view.View>(R.id.change_password__ok_button).performClick()
            }
            val old = host.box.adminPassword
            submit("Wrong0000")
            val oldField = screen.findViewById<TextInputLayout>(R.id.change_password_old_password_edittext_wrapper)
            assertTrue(host.runUntil { !oldField.error.isNullOrEmpty() })
            assertEquals(old, host.box.adminPassword)
            submit(old)
            assertTrue(host.runUntil { host.box.adminPassword == "NewSecret456" })
            // Logged out, then a new start: the old password is refused, the new one signs in.
            fun s(id: Int) = host.current.getString(id)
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
}
