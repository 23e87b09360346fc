package com.orange.mylivebox.fr.gui.remoteaccess

import com.orange.authentication.manager.ui.WassupActivity
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.connectivity.AccessType
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import toothpick.Toothpick
import com.orange.authentication.manager.R as SdkR

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RemoteAuthenticationActivityTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private val account = host.backend.accountUsers[0]

    // "Manage other box" in the menu, the operator sign-in, then the box through the backend's proxy.
    @Test
    fun operatorSignInReachesTheBoxThroughTheProxy() {
        host.box.remoteUsers[account] = "cookie-when-allowed"
        signIn { host.box.vaps.values.first().ssid = "Seen-Through-The-Proxy" }
        val connectivity = Toothpick.openScope(RuntimeEnvironment.getApplication()).getInstance(ILiveboxConnectivityManager::class.java)
        // The dashboard comes back with the box's current Wi-Fi name, read remotely.
        assertTrue(host.runUntil(60) { connectivity.liveboxAccessType == AccessType.REMOTE
                && host.current is DashboardActivity && "Seen-Through-The-Proxy" in host.texts() })
    }

    @Test
    fun anAccountTheBoxDoesNotAllowIsToldSo() {
        signIn {}
        val text = host.current.getString(R.string.lb_remote_credentials__livebox_connection_user_not_enrolled__label, account)
        assertTrue(host.runUntil(40) { text in host.texts() })
    }

    /** From the dashboard's menu through the sign-in screens with the account's password; [before] runs just before it is sent. */
    private fun signIn(before: () -> Unit) {
        host.signIn.addAccount(account, "Pass1234")
        host.box.remoteActivated = true
        val dashboard = host.toDashboard()!!
        assertTrue(host.runUntil { host.menu(dashboard.getString(R.string.menu_connexion)) })
        host.waitFor<RemoteAuthenticationActivity>()!!
        assertTrue(host.runUntil { host.tap(R.id.remote_authentication__firstuse_confirm__checkbox) })
        assertTrue(host.runUntil { host.tap(R.id.remote_authentication__ok_button) })
        val sdk = host.waitFor<WassupActivity>()!!
        assertTrue(host.runUntil { host.type(account, SdkR.id.was_sdk_login_editext) })
        assertTrue(host.runUntil { host.click(sdk.getString(SdkR.string.wass_login_button_resume)) })
        assertTrue(host.runUntil { host.type("Pass1234", SdkR.id.was_sdk_smartauthent_explicit_id_password) })
        before()
        assertTrue(host.runUntil { host.click(sdk.getString(SdkR.string.wass_password_button_confirm)) })
    }
}
