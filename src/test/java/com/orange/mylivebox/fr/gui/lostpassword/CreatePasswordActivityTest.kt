package com.orange.mylivebox.fr.gui.lostpassword

import android.view.View
import android.widget.EditText
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.runTimed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.box.BoxServer

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CreatePasswordActivityTest {
    private lateinit var host: AppHost

    @After
    fun stop() = host.stop()

    @Test
    fun forgottenPasswordIsResetWithThePinShownOnTheBoxNotAWrongOne() {
        val screen = recover(AppHost(BoxServer().apply { setModel("Livebox 4") }), R.id.fragment_validate_password_reset_pin_input)
        val old = host.box.adminPassword
        fun enterPin(pin: String) {
            screen.findViewById<EditText>(R.id.fragment_validate_password_reset_pin_input).setText(pin)
            screen.findViewById<View>(R.id.fragment_validate_password_reset_continue__button).performClick()
        }
        enterPin("00000000")
        assertTrue(host.runTimed { screen.getString(R.string.confirm_password_dialog_failure) in host.texts() })
        assertEquals(old, host.box.adminPassword)
        enterPin(host.box.pinCode)
        assertTrue(host.runTimed { host.box.adminPassword == "NewSecret456" })
    }

    // Job 4, the box's button: pressed during the recovery, then confirmed on the screen, it sets the new password.
    @Test
    fun forgottenPasswordIsResetByTheBoxButton() {
        val screen = recover(AppHost(), R.id.confirm_password__validate__button)
        host.box.pressButton()
        screen.findViewById<View>(R.id.confirm_password__validate__button).performClick()
        assertTrue(host.runTimed(40) { host.box.adminPassword == "NewSecret456" })
    }

    /** "Password forgotten?" in the start's admin password dialog, then the new password, until the box started the recovery and [next] is enabled. */
    private fun recover(h: AppHost, next: Int): CreatePasswordActivity {
        host = h
        assertTrue(host.play(60, password = "") { host.click(host.current.getString(R.string.lb_credentials__password_forgotten)); host.current is CreatePasswordActivity })
        val screen = host.current as CreatePasswordActivity
        host.runTimed { screen.findViewById<View>(R.id.create_password__new_password__edittext) != null }
        screen.findViewById<EditText>(R.id.create_password__new_password__edittext).setText("NewSecret456")
        screen.findViewById<EditText>(R.id.create_password__new_password_confirm__edittext).setText("NewSecret456")
        screen.findViewById<View>(R.id.create_password__continue__button).performClick()
        assertTrue(host.runTimed { host.box.recoveryStarted && screen.findViewById<View>(next)?.isEnabled == true })
        return screen
    }
}
