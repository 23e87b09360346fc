/*
 * Shows a setup instruction screen and, on continue, records analytics and opens the next setup
 * step. When WifiRepeaterConf.repeater6 is set, the layout's default instruction text, help text
 * and image are replaced with repeater6 versions. The same flag then picks which plug-and-turn-on
 * screen comes next. The layout is inflated before any view lookup.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.pushstats.PushStatsManager

import javax.inject.Inject

class APMoveCloseToSocketsActivity : AbstractWiFiRepeaterActivity() {

    /**
     * Passed as the screen argument of the push stat sent in openNextActivity.
     */
    override val screenReference = "REP_59"

    @Inject
    lateinit var pushtStatManager: PushStatsManager

    override val trackingPage = TrackingPage.SMARTWIFI_REP_INTRO_SELECT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the findViewById calls below, which look up views in this layout.
        initLayoutAndActionbar(R.layout.wifi_repeater_ap_moveclosetosockets_activity)
        setTitle(R.string.wifi_repeater_ap_moveclosetosockets_toolbar_title)

        // When the flag is false, the layout's default texts and image stay as they are.
        if(WifiRepeaterConf.repeater6) {
            val info1 = findViewById<TextView>(R.id.wifi_repeater_ap_moveclosetosockets_instruction)
            info1?.text = getString(R.string.wifi_repeater6_ap_moveclosetosockets_instruction)

            val info2= findViewById<TextView>(R.id.wifi_repeater_ap_moveclosetosockets_help)
            info2?.text = getString(R.string.wifi_repeater6_ap_moveclosetosockets_help)

            // update image
            val image = findViewById<ImageView>(R.id.wifi_repeater_ap_moveclosetosockets_image)
            image?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.re6_house_ethernet))
        }

        // Runs after the repeater6 swap, so the styling applies to whichever instruction text
        // ended up set.
        val info = findViewById<TextView>(R.id.wifi_repeater_ap_moveclosetosockets_instruction)
        info.setBoldOrangeText()

        findViewById<View>(R.id.wifi_repeater_ap_moveclosetosockets_continue_button).setOnClickListener {
            openNextActivity()
        }
    }

    private fun openNextActivity(){
        // The session id is reset before the stat push that follows.
        pushtStatManager.resetSessionId()
        pushtStatManager.pushNonDiagStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_AP", screenReference, "MONWIFI_DEBUT")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_SELECT_TO_APP)
        // Reads the same flag as onCreate, so the next screen matches the instructions shown
        // unless the flag changed in between.
        val nextActivity = if(WifiRepeaterConf.repeater6){
            Intent(this, AP6PlugAndTurnOnActivity::class.java)
        } else {
            Intent(this, APPlugAndTurnOnActivity::class.java)
        }
        startActivity(nextActivity)
    }
}
