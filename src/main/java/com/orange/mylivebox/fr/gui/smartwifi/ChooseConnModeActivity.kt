/*
 * Lets the user choose how the repeater is installed and starts the matching flow. onCreate wires
 * the two buttons and onResume records the page. Each button resets the push-stats session and
 * pushes a DEBUT step before opening the next screen. The ethernet path uses the
 * INSTALLATION_REPETEUR_WIFI_AP action and goes to EthernetModeActivity. The wifi path uses
 * INSTALLATION_REPETEUR_WIFI_REP and goes to MoveCloseToLBActivity. Later screens push MONWIFI_FIN
 * under the same action names.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * Activity to choose between ethernet and wifi cnx
 */
class ChooseConnModeActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * Field injection into a lateinit property; if a click handler runs before injection, the
     * access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var pushtStatManager: PushStatsManager

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.smartwifi_install_mode_select)

        setTitle(R.string.smartwifi_install_mode__title_toolbar)

        findViewById<View>(R.id.smartwifi_install_mode__button_ethernet).setOnClickListener { openEthernetActivity() }
        findViewById<View>(R.id.smartwifi_install_mode__button_wifi).setOnClickListener { openWifiActivity() }

    }

    /**
     * {@inheritDoc}
     */
    override fun onResume() {
        super.onResume()
        addHomeAsUp()

        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_INTRO_SELECT)
        showScreenRef(SCREEN_REF)

        val topTitle = findViewById<TextView>(R.id.smartwifi_install_mode__top_title)
        topTitle.setBoldOrangeText(R.string.smartwifi_install_mode__we_will_help_you)
    }

    /**
     * Open Ethernet activity
     */
    private fun openEthernetActivity() {
        // A new session id is taken before the DEBUT push, so each start of the ethernet path
        // counts as its own session up to the MONWIFI_FIN push in EthernetModeActivity.
        pushtStatManager.resetSessionId()
        pushtStatManager.pushStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_AP", SCREEN_REF, "DEBUT")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_APP)
        startActivity(Intent(this@ChooseConnModeActivity, EthernetModeActivity::class.java))
    }

    /**
     * Open wifi activity
     */
    private fun openWifiActivity() {
        Logger.d(LOG_TAG, "entering")
        // Same session reset as the ethernet path, but under the _REP action that
        // FinalVictoryActivity closes.
        pushtStatManager.resetSessionId()
        pushtStatManager.pushStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_REP", SCREEN_REF, "DEBUT")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_REP)

        //Open next activity
        startActivity(Intent(this@ChooseConnModeActivity, MoveCloseToLBActivity::class.java))
    }

    companion object {
        private val LOG_TAG = ChooseConnModeActivity::class.java.name
        /**
         * Shown through showScreenRef and sent as the page field of both DEBUT pushes.
         */
        private const val SCREEN_REF = "REP_551"
    }
}
