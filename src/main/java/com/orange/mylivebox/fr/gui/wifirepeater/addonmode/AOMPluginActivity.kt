/*
 * Shows the add-on mode plug-in instructions. The info text opens AOMWallPlugActivity and the next
 * button opens AOMConnectEthernet1Activity. Creating the screen sets the shared
 * WifiRepeaterConf.addOnMode flag to true.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class AOMPluginActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference: String
        get() = "REP_61"

    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.addonmode_plugin)
        setTitle(R.string.repeater6_title)
        findViewById<TextView>(R.id.addonmode_plugin_text)?.setBoldOrangeText()
        findViewById<TextView>(R.id.addonmode_plugin_info_text)?.setBoldOrangeText()
        // Neither click handler finishes this activity, so pressing back on the opened screen
        // returns here.
        findViewById<TextView>(R.id.addonmode_plugin_info_text)?.setOnClickListener {
            val intent = Intent(this@AOMPluginActivity, AOMWallPlugActivity::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.addonmode_plugin_next)?.setOnClickListener {
            val intent = Intent(this@AOMPluginActivity, AOMConnectEthernet1Activity::class.java)
            startActivity(intent)
        }
        // Set on every onCreate, including recreation, after the listeners are wired. It is never
        // reset in this class.
        WifiRepeaterConf.addOnMode = true
    }
}
