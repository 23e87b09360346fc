package com.orange.mylivebox.fr.gui.startup

import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.lostpassword.CreatePasswordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartupActivityTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun s(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun newUserGoesThroughTutorialAndConsentToTheDashboard() {
        assertNotNull(host.toDashboard())
        assertTrue(host.texts().contains(host.box.vaps.values.first().ssid))
        assertTrue(host.box.openContexts() > 0)
    }

    @Test
    fun wrongPasswordShowsTheErrorAndTheRightOneGoesOn() {
        assertTrue(host.play(40, password = "Wrong-Password1") { host.texts().contains(s(R.string.lb_credentials__wrong_password__label)) })
        assertNotNull(host.toDashboard())
    }

    @Test
    fun boxOnItsDefaultPasswordLeadsToPasswordCreation() {
        host.box.setModel("Livebox 4")
        host.box.passwordState = 1
        host.launch()
        assertTrue(host.play(40) { host.current is CreatePasswordActivity })
    }

    @Test
    fun logOutAsksThenLeavesTheDashboard() {
        assertNotNull(host.toDashboard())
        host.click(s(R.string.dashboard__logout))
        assertTrue(host.runUntil(5) { host.click(s(R.string.disconnection_ok_dialog_text)) })
        assertTrue(host.runUntil(10) { host.texts().contains(s(R.string.dashboard__admin_mode_disabled__progress)) })
    }

    @Test
    fun forcedUpdateStopsTheStart() {
        host.backend.update = Backend.Update.FORCED
        host.launch()
        assertTrue(host.play(40) { host.texts().contains("This version is no longer supported. Please update the app.") })
    }

    @Test
    fun forcedRaterAsksForARatingAtTheEndOfTheStart() {
        host.launch(host.launchIntent().putExtra(GrdConfiguration.FORCE_APP_RATER_POPUP_DISPLAY, true))
        assertTrue(host.play { host.texts().contains(s(R.string.dialog_rate_application__action_like__label)) })
    }
}
