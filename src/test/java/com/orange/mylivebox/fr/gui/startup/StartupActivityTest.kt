package com.orange.mylivebox.fr.gui.startup

import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.orange.authentication.manager.ui.WassupActivity
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.grd.identity.IIdentity
import com.orange.grd.storage.impl.Storage
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.comment.CommentGrdActivity
import com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.backend.Backend
import toothpick.Toothpick
import java.time.Duration
import com.orange.authentication.manager.R as SdkR

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartupActivityTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun s(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun cookie() = Toothpick.openScope(RuntimeEnvironment.getApplication()).getInstance(IIdentity::class.java).validIdentity?.authenticationCookie

    @Test
    fun newUserGoesThroughTutorialAndConsentToTheDashboard() {
        assertNotNull(host.toDashboard())
        assertTrue(host.texts().contains(host.box.vaps.values.first().ssid))
        assertTrue(host.box.openContexts() > 0)
        assertTrue(host.signIn.isSession(cookie()))  // the box line's implicit operator sign-in
    }

    @Test
    fun comingBackFromAnotherAppOffersNoSwitchToTheSameBox() {
        assertNotNull(host.toDashboard())
        val detections = host.box.calls.count { it == "DeviceInfo:get" }
        host.leaveAndComeBack { }
        assertTrue(host.runUntil { host.box.calls.count { it == "DeviceInfo:get" } > detections })
        assertTrue(!host.runUntil(3) { host.texts().contains(s(R.string.local_livebox_available_dialog_title)) })
    }

    @Test
    fun screenTurnedAsTheTutorialIsLeftStillLeadsToTheDashboard() {
        val start = s(R.string.tutorial__start_button)
        host.launch()
        assertTrue(host.runUntil(40) { val p = host.views().firstOrNull { it.id == R.id.tutorial__tabviewpager } as? ViewPager
            if (p != null && p.currentItem < p.adapter!!.count - 1) host.click(start)
            p != null && p.currentItem == p.adapter!!.count - 1 })
        host.current.recreate()  // the screen turns as the user taps the last page's start: the consent is rebuilt with it
        assertTrue(host.click(start))
        assertNotNull(host.toDashboard())
    }

    @Test
    fun anotherBoxThanTheLastOneAsksToSwitchTheReferentBox() {
        Storage(RuntimeEnvironment.getApplication()).setStringForKey("LASTBSSID", "A0:1B:29:00:99:01")
        assertTrue(host.play(40) { host.texts().contains(s(R.string.dialog_confirmreferentbox_title)) && host.click(s(R.string.common_ok)) })
        assertNotNull(host.toDashboard())
        assertEquals(host.box.vaps.values.first().bssid, Storage(RuntimeEnvironment.getApplication()).getStringForKey("LASTBSSID"))
    }

    @Test
    fun withoutLineSignInTheRepairSignsInWithTheOperatorAccount() {
        host.signIn.addAccount("camille.martin@mail.example", "Secret-1")
        host.signIn.setLineAccount(null)
        assertNotNull(host.toDashboard())  // the line's sign-in refused, the start goes on without a cookie
        assertNull(cookie())
        assertTrue(host.runUntil { host.click(s(R.string.dashboard__logout)) })
        assertTrue(host.runUntil(5) { host.click(s(R.string.disconnection_ok_dialog_text)) })
        assertTrue(host.runUntil(20) { host.click(s(R.string.dashboard_notconnectedtolivebox_diagnosis__label)) })
        val sdk = host.waitFor<WassupActivity>()!!
        assertTrue(host.runUntil { host.current === sdk && host.type("camille.martin@mail.example", SdkR.id.was_sdk_login_editext) })
        assertTrue(host.runUntil { host.click(s(SdkR.string.wass_login_button_resume)) })
        assertTrue(host.runUntil { host.type("Secret-1", SdkR.id.was_sdk_smartauthent_explicit_id_password) })
        assertTrue(host.runUntil { host.click(s(SdkR.string.wass_password_button_confirm)) })
        val started = shadowOf(RuntimeEnvironment.getApplication())  // the repair home opens with the cookie kept
        assertTrue((1..500).any { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
            started.peekNextStartedActivity()?.component?.className == DiagnosisHomeActivity::class.java.name })
        assertTrue(host.signIn.isSession(cookie()))
    }

    @Test
    fun wrongPasswordShowsTheErrorAndTheRightOneGoesOn() {
        assertTrue(host.play(40, password = "Wrong-Password1") { host.texts().contains(s(R.string.lb_credentials__wrong_password__label)) })
        // more wrong ones lock the box for a while: the dialog says why the user waits
        assertTrue(host.play(40, password = "Wrong-Password1") { host.texts().contains(s(R.string.lb_credentials__security_wait__label)) })
        assertNotNull(host.toDashboard())
    }

    @Test
    fun logOutAsksThenLeavesTheDashboardWhoseSignInWordSignsInAgain() {
        assertNotNull(host.toDashboard())
        assertTrue(host.runUntil { host.click(s(R.string.dashboard__logout)) })
        assertTrue(host.runUntil(5) { host.click(s(R.string.disconnection_ok_dialog_text)) })
        assertTrue(host.runUntil(10) { host.texts().contains(s(R.string.dashboard__admin_mode_disabled__progress)) })
        // Signed out, the user signs in again by the word on the away dashboard's sign-in control.
        assertTrue(host.runUntil(30) { host.click(s(R.string.dashboard_notconnectedtolivebox_login__button)) })
        assertTrue(host.runUntil(10) { host.current.getString(R.string.livebox_connection_recovery_dialog__message__label, host.box.vaps.values.first().ssid) in host.texts() })
    }

    @Test
    fun forcedUpdateStopsTheStart() {
        host.backend.update = Backend.Update.FORCED
        host.launch()
        assertTrue(host.play(40) { host.texts().contains("This version is no longer supported. Please update the app.") })
    }

    @Test
    fun forcedRaterAsksForARatingThenLeadsAUserWhoWantsBetterToTheCommentForm() {
        host.launch(host.launchIntent().putExtra(GrdConfiguration.FORCE_APP_RATER_POPUP_DISPLAY, true))
        assertTrue(host.play { host.texts().contains(s(R.string.dialog_rate_application__action_like__label))
                && host.click(s(R.string.dialog_rate_application__action_improve__label)) })
        assertTrue(host.runUntil { host.texts().contains(s(R.string.dialog_rate_application__message__oh_title)) && host.click("Let's go") })
        assertTrue(host.runUntil { host.current is CommentGrdActivity })
    }
}
