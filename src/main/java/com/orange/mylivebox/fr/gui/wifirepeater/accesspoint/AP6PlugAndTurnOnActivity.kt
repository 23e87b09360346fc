/*
 * Shows an instruction step in the repeater setup flow. It lays out the ap_plugin view and
 * highlights parts of its two texts. It then offers two ways forward: tapping the help text opens
 * AOMWallPlugActivity, and the next button opens APTurnOnRepeaterActivity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMWallPlugActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class AP6PlugAndTurnOnActivity : AbstractWiFiRepeaterActivity() {

    override val trackingPage: TrackingPage? = TrackingPage.SMARTWIFI_INSTALL_INTRO
    override val screenReference: String = "REP_60"

    /**
     * Each view lookup is cast with as T? and then called with ?., so an id missing from the
     * layout is skipped silently, while a view of another type would throw ClassCastException.
     */
    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs before any findViewById below, so the lookups search the ap_plugin layout.
        initLayoutAndActionbar(R.layout.ap_plugin)

        setTitle(R.string.repeater6_title)

        (findViewById<View?>(R.id.ap_plugin_text) as TextView?)?.setBoldOrangeText()
        (findViewById<View?>(R.id.ap_plugin_info_text) as TextView?)?.setBoldOrangeText()

        // Click sur le texte d'aide
        (findViewById<View?>(R.id.ap_plugin_info_text) as TextView?)?.setOnClickListener {
            // The help link opens the wall-plug screen on top of this one with no extras, and this
            // screen is not finished, so Back returns here.
            val intent = Intent(this, AOMWallPlugActivity::class.java)
            startActivity(intent)
        }

        // Click sur le boutton suivant
        (findViewById<View?>(R.id.ap_plugin_next) as Button?)?.setOnClickListener {
            // The next button also leaves this screen on the back stack.
            val intent = Intent(this, APTurnOnRepeaterActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Returning false turns off the base class's default Livebox-left behaviour on this screen.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed() = false
}
