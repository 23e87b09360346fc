/*
 * Presents an add-on mode setup step with a highlighted instruction text and a next button.
 * Pressing next launches AOMWaitForBootActivity. No intent flags are set and finish is never
 * called, so this screen stays below the new one in the back stack.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class AOMTurnOnRepeaterActivity :
    AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_63"
    override val trackingPage = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.aom_turnon_repeater)
        setTitle(R.string.repeater6_title)
        // The cast to a nullable type yields null when the layout has no view with this id, so the
        // null check below simply skips the styling.
        val tv = findViewById<View>(R.id.aom_turnon_repeater_text) as TextView?
        if (tv != null) {
            tv.setBoldOrangeText()
        }
        val nxt = findViewById<View>(R.id.aom_turnon_repeater_next) as Button?
        if (null != nxt) {
            nxt.setOnClickListener {
                val myIntent = Intent(this, AOMWaitForBootActivity::class.java)
                startActivity(myIntent)
            }
        }
    }


    override fun onReturnFromBackground() {}

}
