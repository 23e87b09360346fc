/*
 * Lets the user pick how the repeater will connect and sends each choice to its own setup screen.
 * Three layout items lead to Ethernet (APCheckWifiConfigActivity), WiFi (CheckWiFiConfigActivity)
 * and add-on mode (AOMExplainActivity), and the add-on item is hidden unless
 * WifiRepeaterConf.repeater6 is set. Every choice records a tracking event before starting the
 * next activity. The first two choices also reset the push-stats session and push a start stat.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.accesspoint.APCheckWifiConfigActivity
import com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.mylivebox.fr.utils.setOrangeText
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger
import javax.inject.Inject

class ChooseConnModeActivity : AbstractWiFiRepeaterActivity() {
    override val screenReference: String?
        get() = "REP_551"

    override val trackingPage: TrackingPage?
        get() = TrackingPage.SMARTWIFI_REP_INTRO_SELECT


    /**
     * Filled by injection; both connection-mode handlers call it, so it must be set before any of
     * those clicks.
     */
    @Inject
    lateinit var pushtStatManager: PushStatsManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_choose_conn_mode)

        setTitle(R.string.wifi_repeater_install_mode__title_toolbar)

        // The safe calls keep the screen working if any of these views is absent from the layout.
        findViewById<TextView>(R.id.wifi_repeater_choose_conmode_top_title)?.setBoldOrangeText()
        findViewById<TextView>(R.id.wifi_repeater_choose_repeater_text1)?.setOrangeText()
        findViewById<TextView>(R.id.wifi_repeater_choose_repeater_text2)?.setOrangeText()
        findViewById<TextView>(R.id.wifi_repeater_choose_repeater_text3)?.setBoldOrangeText()

        // For the 5 model the add-on item is removed from the layout. Its click listener is still
        // attached below, but a GONE view receives no taps.
        if (!WifiRepeaterConf.repeater6) {
            findViewById<LinearLayout>(R.id.wifi_conmode_item3)?.visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.wifi_conmode_item1)?.setOnClickListener { openEthernetActivity() }
        findViewById<LinearLayout>(R.id.wifi_conmode_item2)?.setOnClickListener { openWifiActivity() }
        findViewById<LinearLayout>(R.id.wifi_conmode_item3)?.setOnClickListener { openAddOnMode() }
    }

    private fun openEthernetActivity() {
        //implique une connexion ethernet

        // push stat
        pushtStatManager.resetSessionId()
        // screenReference here is the bare "REP_551", without the "_6" or "r" suffixes the base
        // class adds for display.
        pushtStatManager.pushNonDiagStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_AP", screenReference, "MONWIFI_DEBUT")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_APP)
        val intent = Intent(this, APCheckWifiConfigActivity::class.java)
        startActivity(intent)
    }

    private fun openWifiActivity() {
        Logger.d(LOG_TAG, "entering")
        //implique une connexion en WiFi
        // push stat
        pushtStatManager.resetSessionId()
        // Same sequence as the Ethernet path, differing only in the stat label and the tracking
        // event.
        pushtStatManager.pushNonDiagStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_REP", screenReference, "MONWIFI_DEBUT")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_REP)
        val intent = Intent(this, CheckWiFiConfigActivity::class.java)
        startActivity(intent)
    }

    /**
     * Unlike the other two modes, this path pushes no stat and leaves the session id as it is.
     */
    private fun openAddOnMode() {
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_ADDON)
        val intent = Intent(this, AOMExplainActivity::class.java)
        startActivity(intent)
    }


    companion object {
        private val LOG_TAG = ChooseConnModeActivity::class.java.name
    }

}
