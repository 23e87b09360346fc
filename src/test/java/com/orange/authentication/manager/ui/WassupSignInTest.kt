package com.orange.authentication.manager.ui

import android.view.View
import android.widget.TextView
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import org.junit.After
import com.orange.mylivebox.fr.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WassupSignInTest {
    private val host = AppHost()
    private var result: String? = null

    @Before
    fun setUp() {
        host.signIn.addAccount("jean@example.fr", "secret")
        LowLevelAuthenticationPlatform.customUrl = host.signIn.baseUrl()
    }

    @After
    fun tearDown() {
        host.stop()
        LowLevelAuthenticationPlatform.customUrl = null
    }

    private fun signIn(password: String, login: String = "jean@example.fr"): WassupActivity {
        val app = RuntimeEnvironment.getApplication()
        ClientAuthenticationApiImplTwoScreen(app).signInWithUI(object : ClientAuthenticationApiListener {
            override fun OnAuthenticationSuccess(message: String?) { result = "ok $message" }
            override fun OnAuthenticationError(error: String?) { result = "error $error" }
        })
        val activity = host.waitFor<WassupActivity>()!!
        assertTrue(host.runUntil { host.type(login, R.id.was_sdk_login_editext) && host.tap(R.id.was_sdk_login_button_resume) })
        assertTrue(host.runUntil { host.type(password, R.id.was_sdk_smartauthent_explicit_id_password) && host.tap(R.id.was_sdk_button_confirm) })
        return activity
    }

    @Test
    fun signInScreenSignsInWithLoginAndPassword() {
        signIn("secret")
        host.runUntil(10) { result != null }
        assertEquals("ok jean@example.fr", result)
    }

    @Test
    fun emailWithTrailingSpaceSignsIn() {
        // Keyboard autocomplete often leaves a space after the address.
        signIn("secret", login = "jean@example.fr ")
        host.runUntil(10) { result != null }
        assertEquals("ok jean@example.fr", result)
    }

    @Test
    fun wrongPasswordShowsTheSdkError() {
        val error = signIn("wrong").findViewById<TextView>(R.id.was_sdk_pwd_editext_error)
        host.runUntil(10) { error.visibility == View.VISIBLE }
        assertEquals(error.context.getString(R.string.wass_password_error_invalid), error.text.toString())
        assertEquals(null, result)
    }
}
