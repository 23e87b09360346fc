package com.orange.authentication.lowLevelApi.impl

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.signin.SignInServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LowLevelSignInTest {
    private val server = SignInServer(0)
    private lateinit var api: LowLevelAuthenticationUsingVolley
    private var result: Any? = null

    @Before
    fun setUp() {
        server.addAccount("jean@example.fr", "secret")
        server.start()
        LowLevelAuthenticationPlatform.customUrl = server.baseUrl()
        api = LowLevelAuthenticationUsingVolley(RuntimeEnvironment.getApplication(), LowLevelAuthenticationConfigurationImpl())
        api.addListener(object : LowLevelAuthenticationListener {
            override fun onAuthenticationSuccess(requestId: String) { result = api.currentIdentity }
            override fun onAuthenticationFailure(requestId: String, error: LowLevelAuthenticationApiErrorData) { result = error }
        })
    }

    @After
    fun tearDown() {
        server.stop()
        LowLevelAuthenticationPlatform.customUrl = null
    }

    private fun await(): Any? {
        val end = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result
    }

    private fun signIn(login: String, password: String): Any? {
        api.authenticateWithEmailAndPassword("id", true, login, password, false, LowLevelEnforcementType.none)
        return await()
    }

    @Test
    fun passwordSignInGivesTheSessionCookieAndStoresTheIdentity() {
        val identity = signIn("jean@example.fr", "secret") as LowLevelAuthenticationIdentityImpl
        assertEquals("wassup", identity.cookieName)
        assertTrue(server.isSession(identity.cookieValue))
        assertEquals("secret", server.lastForm()["wt-pwd"])
        assertEquals(identity.cookieValue, api.getStoredIdentity("jean@example.fr")?.cookieValue)
    }

    @Test
    fun passwordWithFormCharactersSignsIn() {
        server.addAccount("marie@example.fr", "a&b=c+d 1%")
        val identity = signIn("marie@example.fr", "a&b=c+d 1%") as LowLevelAuthenticationIdentityImpl
        assertTrue(server.isSession(identity.cookieValue))
        assertEquals("a&b=c+d 1%", server.lastForm()["wt-pwd"])
    }

    @Test
    fun storedIdentityKeepsTheSecureCookieFlag() {
        val identity = signIn("jean@example.fr", "secret") as LowLevelAuthenticationIdentityImpl
        assertTrue(identity.isCookieSecure)
        assertTrue(api.getStoredIdentity("jean@example.fr")!!.isCookieSecure())
    }

    @Test
    fun signInWorksOnATurkishPhone() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            val identity = signIn("jean@example.fr", "secret") as LowLevelAuthenticationIdentityImpl
            assertTrue(server.isSession(identity.cookieValue))
            assertEquals("jean@example.fr", identity.email)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun wrongPasswordIsRefused() {
        assertEquals(LowLevelAuthenticationApiErrorData.INVALIDCREDENTIALS, signIn("jean@example.fr", "wrong"))
        assertEquals(null, api.currentIdentity)
    }

    @Test
    fun blacklistedAccountIsReportedAsSuch() {
        server.blacklist("jean@example.fr")
        assertEquals(LowLevelAuthenticationApiErrorData.BLACKLISTED, signIn("jean@example.fr", "secret"))
    }

    @Test
    fun implicitCollectiveSignInOverWifiReturnsTheLineCookie() {
        server.setLineAccount("line@example.fr")
        val cm = RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        api.authenticateImplicitlyWithLiveBoxCollective("id", true)
        val identity = await() as LowLevelAuthenticationIdentityImpl
        assertEquals("yes", server.lastForm()["wt-idcoll"])
        assertEquals("line@example.fr", identity.email)
        assertTrue(server.isSession(identity.cookieValue))
    }
}
