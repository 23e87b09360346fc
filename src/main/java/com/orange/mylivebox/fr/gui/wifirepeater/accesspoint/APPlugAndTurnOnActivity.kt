/*
 * Runs the first step of the access-point repeater install: it shows three styled instructions and
 * a continue button, then hands off to the wait-for-boot screen. The click handler is the only way
 * forward. It starts a fresh stats session, sends a start-of-install stat tagged with this
 * screen's reference, records a tracking event and launches APWaitForBootActivity.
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

class APPlugAndTurnOnActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_60"
    override val trackingPage = TrackingPage.SMARTWIFI_REP_INTRO_SELECT
    /**
     * The click handler is the only code that reads this lateinit field, so it must be injected
     * before the user can tap continue.
     */
    @Inject lateinit var pushtStatManager: PushStatsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the lookups below. Their results are not null-checked, so
        // each id must exist in this layout.
        initLayoutAndActionbar(R.layout.wifi_repeater_ap_plug_and_turn_on_activity)
        setTitle(R.string.wifi_repeater_ap_install_pack_toolbar_title)

        val instruction1 = findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_ap_plug_and_turn_on_instruction1)
        instruction1.setBoldOrangeText(R.string.wifi_repeater_ap_plug_and_turn_on_instruction1)
        val instruction2 = findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_ap_plug_and_turn_on_instruction2)
        instruction2.setBoldOrangeText(R.string.wifi_repeater_ap_plug_and_turn_on_instruction2)
        val instruction3 = findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_ap_plug_and_turn_on_instruction3)
        instruction3.setBoldOrangeText(R.string.wifi_repeater_ap_plug_and_turn_on_instruction3)
        findViewById<View>(R.id.wifi_repeater_ap_plug_and_turn_on_continue_button).setOnClickListener { openNextActivity() }

    }

    private fun openNextActivity(){
        // The reset runs before the push, so the stat that follows goes out after the session id
        // is reset.
        pushtStatManager.resetSessionId()
        pushtStatManager.pushNonDiagStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_AP", screenReference, "MONWIFI_DEBUT")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_APP)
        startActivity(Intent(this, APWaitForBootActivity::class.java))
    }
}
