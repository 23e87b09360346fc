/*
 * Shows a screen asking the user to stand within the target area and highlights its message. The
 * continue button records a tracking event and opens PrepareToRoamActivity, passing along the
 * extras of the intent that started this screen.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class StandWithinTargetAreaActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference: String = "REP_51"
    override val trackingPage = TrackingPage.SMARTWIFI_REP_MODEREP_LIVEBOX

    companion object {
        private val LOG_TAG = StandWithinTargetAreaActivity::class.java.name
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_stand_within_target_area)

        setTitle(R.string.wifi_repeater_move_close__title)

        val button = findViewById(R.id.wifi_repeater_stand_within_target__continue_button) as? Button
        // Because of the as? cast and the ?. call, a missing view or one that is not a Button gets
        // no listener instead of throwing.
        button?.setOnClickListener { continueInstallation() }

        val text = findViewById(R.id.wifi_repeater_stand_within_target_area__message) as TextView

        text.setBoldOrangeText()
    }

    private fun continueInstallation() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_LIVEBOX_TO_GOFAR)
        val intent = Intent(this, PrepareToRoamActivity::class.java)
        // Copies the extras of the launching intent so the next screen gets the same flow data;
        // this screen is not finished, so Back returns to it.
        intent.putExtras(getIntent())
        startActivity(intent)
    }
}
