package com.orange.mylivebox.fr.gui.diagnosis

import android.view.View
import android.widget.ListView
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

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
    fun supportScreenAfterAChatResolution() {
        repair(R.id.fragment_services_item_internet_polaris) { host.backend.delc.resolution = "CHAT" }
        assertTrue(trace(120) {
            tap(R.id.diagnosis_button_continue)
            host.texts().contains(s(R.string.customer_service__message__title))
        })
    }
}
