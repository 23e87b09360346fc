/*
 * Shows the second Ethernet connection step. onCreate sets the layout, title and styled text, and
 * sends the next button to AOMTurnOnRepeaterActivity. The screen also overrides two base-class
 * hooks to opt out of them.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class AOMConnectEthernet2Activity : AbstractWiFiRepeaterActivity() {

    override val screenReference: String
        get() = "REP_75"

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.aom_connect_ethernet2)
        setTitle(R.string.repeater6_title)
        findViewById<TextView>(R.id.aom_connect_ethernet2_text)?.setBoldOrangeText()
        findViewById<Button>(R.id.aom_connect_ethernet2_next)?.setOnClickListener {
            val intent = Intent(this, AOMTurnOnRepeaterActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Returns false unconditionally, so any base-class behaviour gated by this check is turned off
     * on this screen.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    /**
     * Replaces the base implementation without calling super, so nothing runs here when the app
     * returns from background.
     */
    override fun onReturnFromBackground() {
        return
    }

}
