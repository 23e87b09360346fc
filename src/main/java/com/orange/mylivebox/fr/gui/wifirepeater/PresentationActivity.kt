/*
 * Introduces the repeater install pack. The layout is picked by WifiRepeaterConf.repeater6, the
 * stored count of WPS tries is set to 0 on each create, and the button records a tracking event
 * and opens ChooseConnModeActivity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

class PresentationActivity : AbstractWiFiRepeaterActivity() {
    override val screenReference: String
        get() = "REP_41"

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_INSTALL_INTRO_CONTENT

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (WifiRepeaterConf.repeater6)
            initLayoutAndActionbar(R.layout.wifi_repeater6_install_pack)
        else
            initLayoutAndActionbar(R.layout.wifi_repeater_install_pack)
        setTitle(R.string.wifi_repeater_pack__title_toolbar)

        findViewById<View>(R.id.wifi_repeater_pack__button_next).setOnClickListener { openNextActivity() }
        //RAZ du nombre d'essais wps
        mStorage.setNumberForKey("SMART_WIFI_WPS_TRIES", 0)
        // In easter egg mode a toast confirms the reset, and the counter is written as 0 once
        // more.
        if (mAppConfiguration.isInEasterEggMode) {
            Toast.makeText(this, "DEBUG : cleared number of WPS tries", Toast.LENGTH_SHORT).show()
            mStorage.setNumberForKey("SMART_WIFI_WPS_TRIES", 0)
        }
    }

    /**
     * The activity is not finished, so Back from ChooseConnModeActivity returns to this intro.
     */
    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CONTENT_TO_NEXT)
        val intent = Intent(this, ChooseConnModeActivity::class.java)
        startActivity(intent)
    }

    companion object {

        private val LOG_TAG = PresentationActivity::class.java.name
    }
}
