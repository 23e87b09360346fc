/*
 * Shows an informational add-on mode screen with only a layout and a title; unlike the other
 * screens here, it keeps the inherited isDefaultLiveboxLeftBehaviourAllowed instead of returning
 * false.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.os.Bundle
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage

class AOMWifi6NormActivity :
    AbstractWiFiRepeaterActivity() {
    override val screenReference = "REP_58c"
    override val trackingPage = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.addonmode_wifi6_norm)
        setTitle(R.string.repeater6_more_about)
    }


}
