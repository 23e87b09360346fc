/*
 * Shows one instruction to press the WPS button and a continue button. Tapping it resets the stats
 * session and sends the same start-of-install stat as the wait-for-boot screen, but under REP_72.
 * It then records a tracking event and opens APPairingActivity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.pushstats.PushStatsManager
import javax.inject.Inject

class APPressWPSButtonActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_72"
    override val trackingPage = TrackingPage.SMARTWIFI_REP_INTRO_SELECT
    @Inject lateinit var pushtStatManager: PushStatsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_ap_presswpsbutton_activity)
        setTitle(R.string.wifi_repeater_ap_wifi_repeater_toolbar_title)

        // The lookup is not null-checked, so this id must exist in the layout set just above, or
        // the call throws.
        val instruction = findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_ap_presswpsbutton_instruction)
        instruction.setBoldOrangeText(R.string.wifi_repeater_ap_presswpsbutton_instruction)
        findViewById<View>(R.id.wifi_repeater_ap_presswpsbutton_continue_button).setOnClickListener { openNextActivity() }
    }

    private fun openNextActivity(){
        // The reset comes before the push, so each tap starts a new stats session before the start
        // stat is sent.
        pushtStatManager.resetSessionId()
        pushtStatManager.pushNonDiagStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_AP", screenReference, "MONWIFI_DEBUT")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_APP)
        startActivity(Intent(this, APPairingActivity::class.java))
    }
}
