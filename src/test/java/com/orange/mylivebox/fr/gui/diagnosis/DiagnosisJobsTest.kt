package com.orange.mylivebox.fr.gui.diagnosis

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.orange.authentication.manager.ui.WassupActivity
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.grd.permissionasklib.PermissionUtil
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.chat.ContactSupportActivity
import com.orange.mylivebox.fr.gui.dashboard.AirboxUsageActivity
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisServiceNotSubscribedActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.InstallLiveboxActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox5InstallationFiberActivity
import com.orange.mylivebox.fr.gui.homelan.FaqHomeActivity
import com.orange.mylivebox.fr.gui.installpages.InstallPagesActivity
import com.orange.mylivebox.fr.gui.installpages.fragments.InstallPagesFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.EndFailureFragment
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import com.orange.authentication.manager.R as SdkR

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DiagnosisJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun s(id: Int) = host.current.getString(id)

    /** The app started to the dashboard, the user's part of the startup done. */
    private fun dashboard(intent: Intent = host.launchIntent()): DashboardActivity {
        host.launch(intent)
        assertTrue(trace(90) {
            host.click(s(R.string.tutorial__start_button)) || host.tap(R.id.map_customer_consent__map_button) || host.tap(R.id.dialog_usedefaultlbcredentials__ok_button)
                    || (host.texts().contains(s(R.string.lb_credentials__message__label))
                    && host.type(host.box.adminPassword) && host.click(s(R.string.lb_credentials__positive__button)))
            host.current is DashboardActivity && host.texts().isNotEmpty()
        })
        return host.current as DashboardActivity
    }

    /** Taps the list row showing [text]; false if none shows. */
    private fun row(text: String) = host.runUntil { host.click(text) }

    /** Taps the first symptom of the list shown (the row under the list's header). */
    private fun firstSymptom() = host.runUntil { (host.views().firstOrNull { it.id == R.id.diagnosis_home_symptom_list } as ListView?)
            ?.let { it.getChildAt(it.headerViewsCount)?.let(host::press) } == true }

    /** The phone's Wi-Fi connection to the box, up or down, as the system tells it. */
    private fun wifi(up: Boolean) {
        val network = ShadowNetworkInfo.newInstance(if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network)
                .putExtra(WifiManager.EXTRA_BSSID, host.box.vaps.values.first().bssid))
    }

    /** From the dashboard: a service tile, its first symptom, the summary's repair button. */
    private fun repair(tile: Int, state: () -> Unit = {}) {
        val dash = dashboard()
        state()
        host.runUntil { !dash.isInternetServiceStatusUnknown }
        repairFromDashboard(tile)
    }

    /** On the dashboard shown: the service [tile], its first symptom, the summary's repair button. */
    private fun repairFromDashboard(tile: Int) {
        assertTrue(host.tap(tile))
        host.waitFor<SelectSymptomActivity>()!!
        assertTrue(firstSymptom())
        assertTrue(host.runUntil { host.tap(R.id.diag_home__repair__button) })
    }

    /** From the dashboard: the 4G backup line, then its screen's repair button: the repair home. */
    private fun repairHome(): DiagnosisHomeActivity {
        assertTrue(host.runUntil(30) { host.tap(R.id.dashboard_airbox) })
        assertTrue(host.runUntil { host.current is AirboxUsageActivity && host.tap(R.id.airbox_usage_repair_button) })
        return host.waitFor<DiagnosisHomeActivity>()!!
    }

    /** The user's finger drags the pager's page leftwards across most of its width. */
    private fun swipe(pager: View) {
        val t = SystemClock.uptimeMillis()
        val w = pager.width.toFloat()
        fun touch(action: Int, ms: Long, x: Float) = MotionEvent.obtain(t, t + ms, action, x, pager.height / 2f, 0).let { pager.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 0, w * 0.9f)
        for (i in 1..5) touch(MotionEvent.ACTION_MOVE, i * 10L, w * (0.9f - 0.16f * i))
        touch(MotionEvent.ACTION_UP, 60, w * 0.1f)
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
    fun lineDownRebootOfferRestartsTheBox() {
        dashboard(host.launchIntent().putExtra(GrdConfiguration.GRD_CONFIGURATION_CHEAT_DIAG_TIMEOUT, 10))  // the wait for the line: 10 s
        host.box.linkUp = false
        host.backend.internetUp = false
        // the dashboard's popup, then the repair of the lost access: cables checked, the wait for the line, the reboot offer
        assertTrue(trace(60) { host.click(s(R.string.wan_ko__dialog_confirm_button__label)) })
        assertTrue(trace(120) {
            host.texts().contains(s(R.string.diagnosis_fragment_no_connection_allow_reboot_subtitle))
                    || (host.tap(R.id.diag_home_no_internet__repair__button) || host.tap(R.id.diagnosis_switch_to_data_invitation_cancel_btn)
                    || host.views().any { it is CheckBox && !it.isChecked && host.tap(it.id) }
                    || host.tap(R.id.diagnosis_button_continue)) && false
        })
        assertEquals(0, host.box.reboots)
        // the offer's Continue: the box restarts, its Wi-Fi goes down with it and comes back, as the phone sees it; the line stays down
        val since = host.box.upSince
        assertTrue(host.click(s(R.string.common_continue)))
        assertTrue(host.runUntil { host.box.reboots == 1 })
        wifi(false)
        assertTrue(host.runUntil { host.box.upSince > since })
        wifi(true)
        assertTrue(trace(180) { (host.current as AbstractDiagnosisActivity).supportFragmentManager.fragments.any { it is EndFailureFragment } })
        assertEquals(1, host.box.reboots)
    }

    @Test
    fun phoneDiagnosisRingsThePhone() {
        repair(R.id.fragment_services_item_voip_polaris) { host.backend.internetUp = false }
        assertTrue(trace(150) {
            host.tap(R.id.diagnosis_switch_to_data_invitation_cancel_btn) || host.tap(R.id.diagnosis_button_continue)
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
        repair(R.id.fragment_services_item_internet_polaris) { host.backend.delc.resolution = "CHAT" }
        assertTrue(trace(120) {
            host.tap(R.id.diagnosis_button_continue)
            host.texts().contains(s(R.string.customer_service__message_echat__subtitle))
        })
        assertTrue(host.tap(R.id.diagnosis_fragment_contact_selfcare_validate_button))
        assertTrue(host.waitFor<ContactSupportActivity>()!!.intent.getBooleanExtra(ContactSupportActivity.IS_CHAT_PARAM, false))
    }

    @Test
    fun firstInstallChecksTheLine() {
        dashboard()
        assertTrue(host.tap(R.id.dashboard_install))
        assertTrue(row(s(R.string.device_install_livebox_label)))
        assertTrue(trace(30) { host.tap(R.id.livebox_install_ask_fiber_button_no) })
        assertTrue(trace(30) { host.tap(R.id.help_select_livebox_4) })
        val pager = host.waitFor<InstallLiveboxActivity>()!!.findViewById<ViewPager>(R.id.installation__tabviewpager)
        // page after page; the last one shows the button that goes on
        assertTrue(host.runUntil(30) { host.tap(R.id.installation_button_next) || swipe(pager).let { false } })
        assertEquals(pager.adapter!!.count - 1, pager.currentItem)
        val diag = host.waitFor<FirstInstallDiagnosisActivity>()!!
        // the Wi-Fi step: the settings panel takes the foreground, the user comes back
        assertTrue(trace(30) { host.tap(R.id.diagnosis_button_continue) })
        host.leaveAndComeBack { shadowOf(diag).receiveResult(shadowOf(diag).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null) }
        assertTrue(trace(120) { host.current is DashboardActivity })
    }

    /** From the app's start to the installation of a Livebox 5 on fibre with its fibre adapter; its pager. */
    private fun livebox5OnFibre(): ViewPager {
        dashboard()
        assertTrue(host.tap(R.id.dashboard_install))
        assertTrue(row(s(R.string.device_install_livebox_label)))
        assertTrue(trace(30) { host.tap(R.id.livebox_install_ask_fiber_button_yes) })
        assertTrue(trace(30) { host.tap(R.id.help_select_livebox_lb5) })
        assertTrue(trace(30) { host.click(s(R.string.install_ask_fiber_box_option2)) })
        return host.waitFor<Livebox5InstallationFiberActivity>()!!.findViewById(R.id.installation__tabviewpager)
    }

    @Test
    fun firstInstallOfALivebox5OnFibreGoesPastTheSocketChoice() {
        val pager = livebox5OnFibre()
        // the home, the requirements, the adapter's pages (each step's last page goes on), then the first socket type
        assertTrue(trace(60) { host.click(s(R.string.install_livebox4_pto_selection_1))
                || (host.tap(R.id.lb_installation_home_continue_button) || host.tap(R.id.install_button) || swipe(pager).let { false }) && false })
        assertTrue(host.runUntil { pager.currentItem == 1 && host.views().any { it is TextView && it.text.toString() == s(R.string.install_livebox4_pto_step1_title) && host.onScreen(it) } })
    }

    @Test
    fun livebox5LightsHelpShowsOverTheLastStepAndBackReturnsToIt() {
        val pager = livebox5OnFibre()
        val lights = s(R.string.install_livebox_lb5_end_help_button)
        // every step's pages to the last one, the first socket type on the way
        assertTrue(trace(120) { host.click(lights) || (host.click(s(R.string.install_livebox4_pto_selection_1)) || host.tap(R.id.lb_installation_home_continue_button)
                || host.tap(R.id.install_button) || swipe(pager).let { false }) && false })
        val page = pager.currentItem
        fun shows(id: Int) = host.views().any { it is TextView && it.text.toString() == s(id) && host.onScreen(it) }
        assertTrue(host.runUntil { host.click(s(R.string.livebox_install_no_ont_part2_help_button2)) })
        assertTrue(host.runUntil { shows(R.string.livebox_install_no_ont_part2_help_state2_label1) })
        // back to the choices, then to the page the help came from
        host.back()
        assertTrue(host.runUntil { shows(R.string.livebox_install_no_ont_part2_help_button1) && !shows(R.string.livebox_install_no_ont_part2_help_state2_label1) })
        host.back()
        assertTrue(host.runUntil { !shows(R.string.livebox_install_no_ont_part2_help_title) && shows(R.string.install_livebox_lb5_end_help_button) })
        assertEquals(page, pager.currentItem)
        assertTrue(host.current is Livebox5InstallationFiberActivity)
    }

    @Test
    fun repairHomeLeadsToEachDiagnosisAndTheOptimiseAdvice() {
        dashboard()
        repairHome()
        for ((tile, diagnosis) in listOf(R.id.diagnosis_home_internet_tile_grid_layout to InternetDiagnosisActivity::class.java,
                R.id.diagnosis_home_tv_tile_grid_layout to TvDiagnosisActivity::class.java, R.id.diagnosis_home_voip_tile_grid_layout to VoIpDiagnosisActivity::class.java)) {
            assertTrue(host.runUntil { host.tap(tile) })
            assertTrue(firstSymptom())
            assertTrue(host.runUntil { host.tap(R.id.diag_home__repair__button) })
            assertEquals(diagnosis.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
            // back from the summary and the symptoms to the service tiles
            assertTrue(host.runUntil { host.views().any { it.id == R.id.diagnosis_home_internet_tile_grid_layout } || host.back().let { false } })
        }
        assertTrue(host.runUntil { host.tap(R.id.diagnosis_home_faqs_tile_button) })
        host.waitFor<FaqHomeActivity>()!!
        assertTrue(host.runUntil { host.tap(R.id.homelan_faq_home__tv_tile__root) })
        assertTrue(host.runUntil { host.texts().contains(s(R.string.homelan_faq_tv__content)) })
    }

    @Test
    fun serviceNotSubscribedOpensItsScreen() {
        @Suppress("UNCHECKED_CAST")  // the customer's TV offer, as the backend stand-in serves it
        ((host.backend.customer["parc"] as Map<*, *>)["tv"] as MutableMap<String, Any>)["value"] = false
        host.signIn.addAccount("camille.martin@mail.example", "Secret-1")
        dashboard()
        // signed out, the repair entry of the home away from the box: the operator account's sign-in, then the service tiles
        assertTrue(host.click(s(R.string.dashboard__logout)))
        assertTrue(host.runUntil(5) { host.click(s(R.string.disconnection_ok_dialog_text)) })
        assertTrue(trace(20) { host.click(s(R.string.dashboard_notconnectedtolivebox_diagnosis__label)) })
        host.waitFor<WassupActivity>()!!
        assertTrue(host.runUntil { host.type("camille.martin@mail.example", SdkR.id.was_sdk_login_editext) })
        assertTrue(host.runUntil { host.click(s(SdkR.string.wass_login_button_resume)) })
        assertTrue(host.runUntil { host.type("Secret-1", SdkR.id.was_sdk_smartauthent_explicit_id_password) })
        assertTrue(host.runUntil { host.click(s(SdkR.string.wass_password_button_confirm)) })
        host.waitFor<DiagnosisHomeActivity>(30)!!
        assertTrue(host.runUntil { host.tap(R.id.diagnosis_home_tv_tile_grid_layout) })
        host.waitFor<DiagnosisServiceNotSubscribedActivity>()!!
        assertTrue(host.runUntil { host.texts().contains(s(R.string.diag_home_service_not_subscribed__title_tv)) })
    }

    @Test
    fun installPagesOpenInTheBoxSession() {
        dashboard()
        // the dashboard's install entry, then its phone row
        assertTrue(host.tap(R.id.dashboard_install))
        assertTrue(row(s(R.string.device_install_default_label)))
        val pages = host.waitFor<InstallPagesActivity>()!!
        val url = shadowOf(pages.supportFragmentManager.fragments.filterIsInstance<InstallPagesFragment>().first().webView).lastLoadedUrl
        assertTrue(url, Regex("^http://installation\\?langid=.*&originid=maLivebox&contextid=[^&]+").containsMatchIn(url))
    }

    /** From the dashboard's repair entry, starts a room's Wi-Fi measure; the phone's scans find the box, or the system refuses them with [scan] false. */
    private fun measureARoom(scan: Boolean) {
        host.box.setModel("Livebox 3")
        dashboard()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*PermissionUtil.WIFI_SCAN_PERMISSIONS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val vap = host.box.vaps.values.first()
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        if (scan) wifi.setScanResults(listOf(ShadowScanResult.newInstance(vap.ssid, vap.bssid, "[WPA2]", -50, 2437)))
        else { wifi.setScanResults(emptyList()); wifi.setStartScanSucceeds(false) }
        // the dashboard's repair entry
        assertTrue(host.tap(R.id.dashboard_assistance))
        host.waitFor<DiagnosisHomeActivity>()!!
        assertTrue(host.runUntil { host.tap(R.id.homelan_optimize_home__wifi_tile__root) })
        assertTrue(trace(30) { host.tap(R.id.homelan_optwifimeasure__add__btn) })
    }

    @Test
    fun wifiMeasureOfARoom() {
        measureARoom(true)
        assertTrue(trace(60) { host.views().any { it.id == R.id.homelan_optwifimeasure_row__cell_24Ghz__img } })
    }

    // The system answers none of the scans (as when it throttles them): the measure still ends once its time is over.
    @Test
    fun wifiMeasureThatGetsNoScanResultStillEnds() {
        measureARoom(false)
        val scanning = s(R.string.homelan_optwifiprogressdialog__wifi_scan__title)
        assertTrue(trace(10) { scanning in host.texts() })
        assertTrue(trace(30) { scanning !in host.texts() })
    }

    /** On the PPP form: types the login and [password], taps continue. */
    private fun submitPpp(password: String) {
        assertTrue(host.type("abc1234", R.id.diagnosis_fragment_set_ppp_credentials_ppp_login))
        assertTrue(host.type(password, R.id.diagnosis_fragment_set_ppp_credentials_ppp_password))
        assertTrue(host.tap(R.id.diagnosis_button_continue))
    }

    @Test
    fun wrongPppPasswordIsRefusedRightOneGoesOn() {
        repair(R.id.fragment_services_item_internet_polaris) { host.backend.delc.resolution = "SCRIPT_MLB_SAISIE_ID_LB" }
        assertTrue(trace(90) { host.views().any { it.id == R.id.diagnosis_fragment_set_ppp_credentials_ppp_password } || (host.tap(R.id.diagnosis_button_continue) && false) })
        submitPpp("wrong")
        assertTrue(trace(30) { host.texts().contains(s(R.string.diagnosis_fragment_set_ppp_session_credentials_error)) })
        assertEquals("wrong", host.box.pppPassword)
        assertFalse(host.box.connected)
        submitPpp(host.box.linePppPassword)
        assertTrue(trace(90) { (host.current as AbstractDiagnosisActivity).supportFragmentManager.fragments.any { it is EndSuccessFragment } })
        assertEquals("fti/abc1234", host.box.pppLogin)
    }

    // A success screen left by back no longer answers the sign-in of the next repair: each success is reported once.
    @Test
    fun leftSuccessIsNotReportedAgainByTheNextRepair() {
        repair(R.id.fragment_services_item_internet_polaris) { host.backend.delc.resolution = "SCRIPT_MLB_SAISIE_ID_LB" }
        val solved = { host.backend.stats.count { it.contains("PANNE_RESOLUE") } }
        for (run in 1..2) {
            if (run == 2) repairFromDashboard(R.id.fragment_services_item_internet_polaris)
            assertTrue(trace(90) { host.views().any { it.id == R.id.diagnosis_fragment_set_ppp_credentials_ppp_password } || (host.tap(R.id.diagnosis_button_continue) && false) })
            submitPpp(host.box.linePppPassword)
            assertTrue(trace(90) { solved() >= run && host.views().any { it.id == R.id.diagnosis_button_yes && it.isEnabled } })
            host.back()
            host.waitFor<DashboardActivity>()!!
        }
        host.runUntil(5) { false }
        assertEquals(2, solved())
    }

    // The chat page gets the customer's whole first name, here a couple's account "Camille & Alex".
    @Test
    fun chatPageGetsTheCustomersWholeName() {
        host.backend.customer["firstName"] = "Camille & Alex"
        repair(R.id.fragment_services_item_internet_polaris) { host.backend.delc.resolution = "CHAT" }
        assertTrue(trace(120) {
            host.tap(R.id.diagnosis_button_continue)
            host.texts().contains(s(R.string.customer_service__message_echat__subtitle))
        })
        assertTrue(host.tap(R.id.diagnosis_fragment_contact_selfcare_validate_button))
        val page = host.waitFor<ContactSupportActivity>()!!.findViewById<android.webkit.WebView>(R.id.contact_support__webview)
        assertTrue(host.runUntil { shadowOf(page).lastLoadedUrl != null })
        assertEquals(shadowOf(page).lastLoadedUrl, "Camille & Alex", android.net.Uri.parse(shadowOf(page).lastLoadedUrl).getQueryParameter("firstName"))
    }
}
