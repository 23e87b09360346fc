package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.ChooseRoomActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage

/** The wired repeater was paired: the user goes on to name it after its room. */
class APOneExtenderFoundActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_7125"
    override val trackingPage: TrackingPage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_ap_one_extender_found_activity)
        setTitle(R.string.wifi_repeater_pairing__header)
        findViewById<Button>(R.id.wifi_repeater_ap_one_extender_found_next).setOnClickListener {
            startActivity(Intent(this, ChooseRoomActivity::class.java))
            finishAffinity()
        }
    }

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false
}
