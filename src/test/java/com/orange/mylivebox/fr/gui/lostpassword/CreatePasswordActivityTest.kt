package com.orange.mylivebox.fr.gui.lostpassword

import com.google.android.material.textfield.TextInputEditText
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.runTimed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    // A box still on its default password: the start asks for a new one, the PIN the box shows confirms it,
    // and the start goes on to the dashboard with it.
    @Test
    fun firstUseCreatesThePasswordWithThePinShownOnTheBox() {
        host = AppHost(BoxServer().apply { setModel("Livebox 4"); passwordState = 1 })
        assertTrue(host.play(40) { host.current is CreatePasswordActivity })
        val screen = host.current as CreatePasswordActivity
        // Each page shows its instruction, then its labelled fields, then its action.
        inOrder(R.id.create_password__title, R.id.create_password__new_password__edittext,
                R.id.create_password__new_password_confirm__edittext, R.id.create_password__continue__button)
        newPassword()
        inOrder(R.id.fragment_validate_password_reset_subsubtitle_label, R.id.fragment_validate_password_reset_pin_input,
                R.id.fragment_validate_password_reset_continue__button)
        assertEquals(screen.getString(R.string.fragment_validate_password_reset_pin_hint),
                screen.findViewById<TextInputEditText>(R.id.fragment_validate_password_reset_pin_input).hint?.toString())
        type(R.id.fragment_validate_password_reset_pin_input, host.box.pinCode)
        press(R.id.fragment_validate_password_reset_continue__button)
        assertTrue(host.runTimed { host.box.adminPassword == "NewSecret456" && host.box.passwordState == 0 })
        assertTrue(host.runTimed { host.click(screen.getString(R.string.common_close)) })
        assertNotNull(host.toDashboard(90))
    }

    // The PIN the box shows: a wrong one is refused, the right one sets the new password.
    @Test
    fun forgottenPasswordIsResetWithThePinShownOnTheBoxNotAWrongOne() {
        val screen = recover(AppHost(BoxServer().apply { setModel("Livebox 4") }), R.id.fragment_validate_password_reset_pin_input)
        val old = host.box.adminPassword
        fun enterPin(pin: String) {
            type(R.id.fragment_validate_password_reset_pin_input, pin)
            press(R.id.fragment_validate_password_reset_continue__button)
        }
        enterPin("0000")
        assertTrue(host.runTimed { screen.getString(R.string.confirm_password_dialog_failure) in host.texts() })
        assertEquals(old, host.box.adminPassword)
        assertTrue(host.click(screen.getString(R.string.common_close)))
        enterPin(host.box.pinCode)
        assertTrue(host.runTimed { host.box.adminPassword == "NewSecret456" })
    }

    // The box's button: pressed during the recovery, then confirmed on the screen, it sets the new password.
    @Test
    fun forgottenPasswordIsResetByTheBoxButton() {
        recover(AppHost(), R.id.confirm_password__validate__button)
        host.box.pressButton()
        press(R.id.confirm_password__validate__button)
        assertTrue(host.runTimed(40) { host.box.adminPassword == "NewSecret456" })
    }

    /** "Password forgotten?" in the start's admin password dialog, then the new password, until the box started the recovery and [next] is enabled. */
    private fun recover(h: AppHost, next: Int): CreatePasswordActivity {
        host = h
        assertTrue(host.play(60, password = "") { host.click(host.current.getString(R.string.lb_credentials__password_forgotten)); host.current is CreatePasswordActivity })
        val screen = host.current as CreatePasswordActivity
        newPassword()
        assertTrue(host.runTimed { host.box.recoveryStarted && host.views().any { it.id == next && it.isEnabled && host.onScreen(it) } })
        return screen
    }

    /** The new password, typed twice, then "continue". */
    private fun newPassword() {
        type(R.id.create_password__new_password__edittext, "NewSecret456")
        type(R.id.create_password__new_password_confirm__edittext, "NewSecret456")
        press(R.id.create_password__continue__button)
    }

    /** Types [text] into the field [id] once the user can reach it. */
    private fun type(id: Int, text: String) = assertTrue(host.runTimed { host.type(text, id) })

    /** Waits until the views [ids] are on screen, each below the one before. */
    private fun inOrder(vararg ids: Int) = assertTrue(host.runTimed { ids.map { id -> host.views().firstOrNull { it.id == id && host.onScreen(it) }
            ?.let { IntArray(2).also(it::getLocationOnScreen)[1] } ?: return@runTimed false }.zipWithNext().all { (a, b) -> a < b } })

    /** Presses [id] once the user can reach it. */
    private fun press(id: Int) = assertTrue(host.runTimed { host.tap(id) })
}
