package com.orange.authentication.manager.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.signin.SignInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WassupSignInTest {
    private val server = SignInServer(0)
    private var result: String? = null

    @Before
    fun setUp() {
        server.addAccount("jean@example.fr", "secret")
        LowLevelAuthenticationPlatform.customUrl = server.start().baseUrl()
    }

    @After
    fun tearDown() {
        server.stop()
        LowLevelAuthenticationPlatform.customUrl = null
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun signIn(password: String): WassupActivity {
        val app = RuntimeEnvironment.getApplication()
        ClientAuthenticationApiImplTwoScreen(app).signInWithUI(object : ClientAuthenticationApiListener {
            override fun OnAuthenticationSuccess(message: String?) { result = "ok $message" }
            override fun OnAuthenticationError(error: String?) { result = "error $error" }
        })
        val activity = Robolectric.buildActivity(WassupActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.was_sdk_login_editext).setText("jean@example.fr")
        activity.findViewById<android.view.View>(R.id.was_sdk_login_button_resume).performClick()
        idleUntil { activity.findViewById<EditText>(R.id.was_sdk_smartauthent_explicit_id_password) != null }
        activity.findViewById<EditText>(R.id.was_sdk_smartauthent_explicit_id_password).setText(password)
        activity.findViewById<android.view.View>(R.id.was_sdk_button_confirm).performClick()
        return activity
    }

    @Test
    fun signInScreenSignsInWithLoginAndPassword() {
        signIn("secret")
        idleUntil { result != null }
        assertEquals("ok jean@example.fr", result)
    }

    @Test
    fun wrongPasswordShowsTheSdkError() {
        val error = signIn("wrong").findViewById<TextView>(R.id.was_sdk_pwd_editext_error)
        idleUntil { error.visibility == View.VISIBLE }
        assertEquals(error.context.getString(R.string.wass_password_error_invalid), error.text.toString())
        assertEquals(null, result)
    }
}
