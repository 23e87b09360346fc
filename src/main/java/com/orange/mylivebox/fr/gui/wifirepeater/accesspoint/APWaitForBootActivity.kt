/*
 * Asks the user to wait for the repeater to boot, showing one styled instruction and a continue
 * button. APPlugAndTurnOnActivity opens this screen. A tap resets the stats session, sends the
 * start-of-install stat under REP_64, records the tracking event and opens
 * APPressWPSButtonActivity.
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

class APWaitForBootActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_64"
    override val trackingPage = TrackingPage.SMARTWIFI_REP_INTRO_SELECT
    /**
     * Only the click handler reads this lateinit field, so injection must be done before continue
     * can be tapped.
     */
    @Inject lateinit var pushtStatManager: PushStatsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_ap_waitforboot_activity)
        setTitle(R.string.wifi_repeater_ap_wifi_repeater_toolbar_title)

        // The lookup is not null-checked, so the instruction id must exist in the layout set
        // above, or onCreate throws.
        val instruction = findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_ap_waitforboot_instruction)
        instruction.setBoldOrangeText(R.string.wifi_repeater_ap_waitforboot_instruction)
        findViewById<View>(R.id.wifi_repeater_ap_waitforboot_continue_button).setOnClickListener { openNextActivity() }
    }

    private fun openNextActivity(){
        // The reset comes before the push, so the start stat goes out under a freshly reset
        // session id.
        pushtStatManager.resetSessionId()
        pushtStatManager.pushNonDiagStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_AP", screenReference, "MONWIFI_DEBUT")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_APP)
        startActivity(Intent(this, APPressWPSButtonActivity::class.java))
    }
}
