/*
 * Final screen of the wifi repeater path: it records completion and sends the user to the map with
 * the setup screens cleared. onCreate pushes MONWIFI_FIN for the INSTALLATION_REPETEUR_WIFI_REP
 * action that ChooseConnModeActivity opened with DEBUT. It also wires the button and shows the
 * current ssid. onResume records the success page each time it is shown.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.pushstats.PushStatsManager

import javax.inject.Inject

/**
 * Activity to finish smart thing
 */
class FinalVictoryActivity : AbstractGrdToothpickFragmentActivity() {

    @Inject
    lateinit var pushtStatManager: PushStatsManager

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.smartwifi_final_victory)
        setTitle(R.string.smartwifi_install__title_toolbar)

        pushtStatManager.pushStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_REP", SCREEN_REF, "MONWIFI_FIN")

        val button = findViewById<Button>(R.id.smartwifi_victory__button)
        button?.setOnClickListener { this.finishInstallation() }
        findViewById<TextView>(R.id.smartwifi_victory__central_text_2)?.let { it.text = mConnectivityInstance.ssid }
    }

    /**
     * {@inheritDoc}
     */
    override fun onResume() {
        super.onResume()
        addHomeAsUp()

        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_SUCCESS)
        showScreenRef(SCREEN_REF)
    }

    /**
     * Support method to finish the installation
     */
    private fun finishInstallation() {
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_SUCCESS_TO_MAP)
        val intent = Intent(this@FinalVictoryActivity, MapActivity::class.java)
        startActivity(intent)
        // Called after startActivity, so MapActivity is already requested; finishAffinity then
        // finishes this activity and those below it in the task with the same affinity, so back
        // from the map does not return into the setup flow.
        finishAffinity()
    }

    companion object {
        private const val SCREEN_REF = "REP_714"
    }

}
