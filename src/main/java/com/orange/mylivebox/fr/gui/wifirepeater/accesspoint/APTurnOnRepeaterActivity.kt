/*
 * Shows a turn-on-repeater screen with one styled text and a next button that leads to
 * AP6WaitForBootActivity. It sends no stats or events and opts out of two base-class behaviours.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class APTurnOnRepeaterActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference: String = "REP_63"
    /**
     * Returning false opts this screen out of the base class's default Livebox-left behaviour.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean = false
    override val trackingPage = TrackingPage.SMARTWIFI_INSTALL_INTRO

    /**
     * This empty override means nothing runs here when the screen returns from background.
     */
    override fun onReturnFromBackground() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.aom_turnon_repeater)
        setTitle(R.string.repeater6_title)

        // Safe calls: if either id is missing from the layout, that step is skipped instead of
        // throwing.
        findViewById<TextView>(R.id.aom_turnon_repeater_text)?.setBoldOrangeText()

        findViewById<Button>(R.id.aom_turnon_repeater_next)?.setOnClickListener {
            val intent = Intent(this, AP6WaitForBootActivity::class.java)
            startActivity(intent)
        }

    }

}
