/*
 * Asks which repeater model is being installed, records the answer in WifiRepeaterConf.repeater6,
 * and opens WiFiRepeaterInstallActivity. Later screens read that flag, for example to show the
 * add-on mode or to tag tracking with model 6 or 5.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.mylivebox.fr.utils.setOrangeText

class ChooseRepeaterActivity : AbstractWiFiRepeaterActivity() {
    /**
     * The reference already ends in "_6", and the base onResume appends "_6" again when repeater6
     * is true, so resuming after picking the 6 shows "REP_210_6_6".
     */
    override val screenReference: String?
        get() = "REP_210_6"

    override val trackingPage: TrackingPage?
        get() = TrackingPage.SMARTWIFI_REP_CHOOSE_REPEATER


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_choose_repeater)

        setTitle(R.string.repeater6_choose_title)

        // The hard casts require each view to exist in the layout; a missing one throws during
        // creation.
        val topTitle = findViewById<View>(R.id.wifi_repeater_choose_repeater_top_title) as TextView
        topTitle.setBoldOrangeText()
        val text1 = findViewById<View>(R.id.wifi_repeater_choose_repeater_text1) as TextView
        text1.setOrangeText()
        val text2 = findViewById<View>(R.id.wifi_repeater_choose_repeater_text2) as TextView
        text2.setOrangeText()

        val item1 = findViewById<View>(R.id.wifi_repeater_item1) as LinearLayout
        // The flag is set before the next screen starts, so that screen reads the new model.
        item1.setOnClickListener {
            //a 6
            WifiRepeaterConf.repeater6 = true
            nextActivity()
        }

        val item2 = findViewById<View>(R.id.wifi_repeater_item2) as LinearLayout
        item2.setOnClickListener {
            //a 5
            WifiRepeaterConf.repeater6 = false
            nextActivity()
        }
    }

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    private fun nextActivity() {
        val intent = Intent(this, WiFiRepeaterInstallActivity::class.java)
        startActivity(intent)
    }
}
