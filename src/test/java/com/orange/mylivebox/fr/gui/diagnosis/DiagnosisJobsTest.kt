package com.orange.mylivebox.fr.gui.diagnosis

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.chat.ContactSupportActivity
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.InstallLiveboxActivity
import com.orange.mylivebox.fr.gui.homelan.FaqHomeActivity
import com.orange.mylivebox.fr.gui.installpages.InstallPagesActivity
import com.orange.mylivebox.fr.gui.installpages.fragments.InstallPagesFragment
import com.orange.mylivebox.fr.gui.diagnosis.internet.EndSuccessFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.signin.SignInServer

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DiagnosisJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun s(id: Int) = host.current.getString(id)

    /** Taps the visible view [id] of the screen or of a dialog on it; false if there is none. */
    private fun tap(id: Int) = host.views().firstOrNull { it.id == id && it.isEnabled }?.performClick() != null

    /** The app started to the dashboard, the user's part of the startup done. */
    private fun dashboard(): DashboardActivity {
        host.launch(host.launchIntent().putExtra(GrdConfiguration.GRD_CONFIGURATION_DIAG_IMAGE_URL,
                host.backend.url() + "/img/cnx_internet_ok.jpg"))
        assertTrue(trace(90) {
            host.click(s(R.string.tutorial__start_button)) || tap(R.id.map_customer_consent__map_button) || tap(R.id.dialog_usedefaultlbcredentials__ok_button)
                    || (host.texts().contains(s(R.string.lb_credentials__message__label))
                    && host.type(host.box.adminPassword) && host.click(s(R.string.lb_credentials__positive__button)))
            host.current is DashboardActivity && host.texts().isNotEmpty()
        })
        return host.current as DashboardActivity
    }

    /** From the dashboard: a service tile, its first symptom, the summary's repair button. */
    private fun repair(tile: Int, state: () -> Unit = {}) {
        val dash = dashboard()
        state()
        host.runUntil { !dash.isInternetServiceStatusUnknown }
        dash.findViewById<View>(tile)!!.performClick()
        val select = host.waitFor<SelectSymptomActivity>()!!
        host.runUntil { select.findViewById<ListView>(R.id.diagnosis_home_symptom_list) != null }
        select.findViewById<ListView>(R.id.diagnosis_home_symptom_list)!!.let { it.performItemClick(it, 1, 0) }
        host.runUntil { select.findViewById<View>(R.id.diag_home__repair__button) != null }
        select.findViewById<View>(R.id.diag_home__repair__button)!!.performClick()
    }

    private fun trace(seconds: Int, done: () -> Boolean): Boolean {
        var shown = ""
        return host.runUntil(seconds) {
            val screen = host.current.javaClass.simpleName + ": " + host.texts().joinToString(" | ")
            if (screen != shown) println(screen.also { shown = it })
            done()
        }
    }

    @Test
    fun internetDiagnosisEndsOnResult() {
        repair(R.id.fragment_services_item_internet_polaris)
        assertTrue(trace(90) { host.texts().contains(s(R.string.diagmsg_delc_diag_title)) })
        assertTrue(host.backend.delc.diagnoses.values.any { it["started"] == true })
    }

    @Test
    fun wanDownOffersReboot() {
        repair(R.id.fragment_services_item_internet_polaris) { host.backend.internetUp = false }
        assertTrue(trace(120) {
            tap(R.id.diagnosis_switch_to_data_invitation_cancel_btn)
            host.texts().contains(s(R.string.diagnosis_fragment_no_connection_allow_reboot_subtitle))
        })
    }

    @Test
    fun phoneDiagnosisRingsThePhone() {
        repair(R.id.fragment_services_item_voip_polaris) { host.backend.internetUp = false }
        assertTrue(trace(150) {
            tap(R.id.diagnosis_switch_to_data_invitation_cancel_btn) || tap(R.id.diagnosis_button_continue)
            host.box.rings > 0
        })
    }

    @Test
    fun tvDiagnosisEndsOnResult() {
        repair(R.id.fragment_services_item_tv_polaris)
        assertTrue(trace(90) { host.texts().contains(s(R.string.diagmsg_delc_diag_title)) })
    }

    @Test
    fun supportOffersTheOpenContactMedia() {
        val signIn = SignInServer(0).start().apply { setLineAccount("camille.martin@mail.example") }
        LowLevelAuthenticationPlatform.customUrl = signIn.baseUrl()
        try {
            repair(R.id.fragment_services_item_internet_polaris) { host.backend.delc.resolution = "CHAT" }
            assertTrue(trace(120) {
                tap(R.id.diagnosis_button_continue)
                host.texts().contains(s(R.string.customer_service__message_echat__subtitle))
            })
            assertTrue(tap(R.id.diagnosis_fragment_contact_selfcare_validate_button))
            assertTrue(host.waitFor<ContactSupportActivity>()!!.intent.getBooleanExtra(ContactSupportActivity.IS_CHAT_PARAM, false))
        } finally {
            LowLevelAuthenticationPlatform.customUrl = null
            signIn.stop()
        }
    }

    @Test
    fun firstInstallChecksTheLine() {
        dashboard()
        // the not-connected dashboard's "install a Livebox" Intent
        host.current.startActivity(Intent().setClassName(host.current, "com.orange.mylivebox.fr.gui.diagnosis.installation.HelpSelectLiveboxActivity"))
        assertTrue(trace(30) { tap(R.id.livebox_install_ask_fiber_button_no) })
        assertTrue(trace(30) { tap(R.id.help_select_livebox_4) })
        host.waitFor<InstallLiveboxActivity>()!!.findViewById<ViewPager>(R.id.installation__tabviewpager).currentItem = 6
        assertTrue(host.runUntil {
            host.views().filter { it.id == R.id.installation_button_next }.forEach { it.performClick() }
            host.current is FirstInstallDiagnosisActivity
        })
        val diag = host.current
        // the Wi-Fi step: the settings panel takes the foreground, the user comes back
        assertTrue(trace(30) { tap(R.id.diagnosis_button_continue) })
        host.leaveAndComeBack { shadowOf(diag).receiveResult(shadowOf(diag).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null) }
        assertTrue(trace(120) { host.current is DashboardActivity })
    }

    @Test
    fun repairHomeLeadsToEachDiagnosisAndTheOptimiseAdvice() {
        dashboard()
        // the repair Intent of the not-connected dashboard (after the account sign-in)
        host.current.startActivity(Intent().setClassName(host.current, "com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity"))
        val home = host.waitFor<DiagnosisHomeActivity>()!!
        for ((tile, diagnosis) in listOf(R.id.diagnosis_home_internet_tile_grid_layout to InternetDiagnosisActivity::class.java,
                R.id.diagnosis_home_tv_tile_grid_layout to TvDiagnosisActivity::class.java, R.id.diagnosis_home_voip_tile_grid_layout to VoIpDiagnosisActivity::class.java)) {
            assertTrue(host.runUntil { tap(tile) })
            assertTrue(host.runUntil { home.findViewById<ListView>(R.id.diagnosis_home_symptom_list) != null })
            home.findViewById<ListView>(R.id.diagnosis_home_symptom_list)!!.let { it.performItemClick(it, 1, 0) }
            assertTrue(host.runUntil { tap(R.id.diag_home__repair__button) })
            assertEquals(diagnosis.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
            home.supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        assertTrue(host.runUntil { tap(R.id.diagnosis_home_faqs_tile_button) })
        host.waitFor<FaqHomeActivity>()!!
        assertTrue(host.runUntil { tap(R.id.homelan_faq_home__tv_tile__root) })
        assertTrue(host.runUntil { host.texts().contains(s(R.string.homelan_faq_tv__content)) })
    }

    @Test
    fun installPagesOpenInTheBoxSession() {
        dashboard()
        // the Intent of the device list's "install a device" entries
        host.current.startActivity(InstallPagesActivity.getIntent(host.current, false, false))
        val pages = host.waitFor<InstallPagesActivity>()!!
        val url = shadowOf(pages.supportFragmentManager.fragments.filterIsInstance<InstallPagesFragment>().first().webView).lastLoadedUrl
        assertTrue(url, Regex("^http://installation\\?langid=.*&originid=maLivebox&contextid=[^&]+").containsMatchIn(url))
    }

    private fun field(id: Int) = host.views().firstOrNull { it.id == id } as EditText?

    /** On the PPP form: types the login and [password], taps continue. */
    private fun submitPpp(password: String) {
        field(R.id.diagnosis_fragment_set_ppp_credentials_ppp_login)!!.setText("abc1234")
        field(R.id.diagnosis_fragment_set_ppp_credentials_ppp_password)!!.setText(password)
        assertTrue(tap(R.id.diagnosis_button_continue))
    }

    @Test
    fun wrongPppPasswordIsRefusedRightOneGoesOn() {
        repair(R.id.fragment_services_item_internet_polaris) { host.backend.delc.resolution = "SCRIPT_MLB_SAISIE_ID_LB" }
        assertTrue(trace(90) { field(R.id.diagnosis_fragment_set_ppp_credentials_ppp_password) != null || (tap(R.id.diagnosis_button_continue) && false) })
        submitPpp("wrong")
        assertTrue(trace(30) { host.texts().contains(s(R.string.diagnosis_fragment_set_ppp_session_credentials_error)) })
        assertEquals("wrong", host.box.pppPassword)
        assertFalse(host.box.connected)
        submitPpp(host.box.linePppPassword)
        assertTrue(trace(90) { (host.current as AbstractDiagnosisActivity).supportFragmentManager.fragments.any { it is EndSuccessFragment } })
        assertEquals("fti/abc1234", host.box.pppLogin)
    }
}
