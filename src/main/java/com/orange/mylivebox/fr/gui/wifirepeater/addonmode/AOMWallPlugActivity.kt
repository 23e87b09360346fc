/*
 * Shows the add-on mode step about plugging in the repeater, styling two instruction texts and
 * giving the action bar a close icon; it adds no click handlers of its own.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class AOMWallPlugActivity :
    AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_62"
    override val trackingPage = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.addonmode_wall_plug)
        setTitle(R.string.aom_wall_plug_title)
        var tv = findViewById<View>(R.id.addonmode_wallplug_text1) as TextView?
        if (tv != null) {
            tv.setBoldOrangeText()
        }
        // The same variable is reused for the second text; each lookup is null-checked on its own,
        // so a missing view skips only its own styling.
        tv = findViewById<View>(R.id.addonmode_wallplug_text2) as TextView?
        if (tv != null) {
            tv.setBoldOrangeText()
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
    }

}
