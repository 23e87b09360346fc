/*
 * Lists the devices stored in WifiRepeaterConf.turnedOffDevices, which the user is asked to turn
 * on, before moving to ChooseRoomActivity. onCreate reads the stored values in pairs (name, then
 * MAC address) and inflates one row per pair into a LinearLayout. If the list is empty, the screen
 * moves straight to ChooseRoomActivity and finishes. The button label depends on
 * isAlreadyInstalled, but the button always opens the same next screen.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.fetchSVG
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class TurnOnDeviceActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference: String = "REP_7130"
    override val trackingPage: TrackingPage = TrackingPage.SMARTWIFI_REP_MODEREP_TURN_ON_HNIDS

    companion object {
        private val LOG_TAG = TurnOnDeviceActivity::class.java.name
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_turn_on_device)

        setTitle(getString(R.string.wifi_repeater_turn_on_device__header))
        val button = findViewById(R.id.wifi_repeater_turn_on_device__button) as Button
        button.setOnClickListener { openNextActivity() }

        // Only the label differs between repositioning an installed repeater and a new install;
        // the click target stays openNextActivity.
        if (isAlreadyInstalled) {
            button.text = getText(R.string.wifi_repeater_turn_on_device__finish_position_button)
        } else {
            button.text = getText(R.string.wifi_repeater_turn_on_device__finish_install_button)
        }

        findViewById<TextView>(R.id.wifi_repeater_turn_on_device__title)
            .setBoldOrangeText(R.string.wifi_repeater_turn_on_device__top_text)

        // Builds a new mutable list from the stored values, so the loop below reads its own copy.
        val hnids = mutableListOf<String>().apply {
            this += WifiRepeaterConf.turnedOffDevices
        }

        Logger.d(LOG_TAG, "FMA: list of device id: ${hnids.joinToString("|")}")

        if (hnids.isNotEmpty()) {
            // Entries come in pairs: device name followed by its MAC address
            for (index in 0 until hnids.size step 2) {
                val hnid = hnids[index]
                // The list must hold an even number of entries, because index + 1 is read for
                // every name; an odd count would run past the end.
                val mac = String.format(getString(R.string.hnid_item_mac_address), hnids[index + 1])

                val item = LayoutInflater.from(this).inflate(R.layout.bubble_info_hnids_recycler_item, null)
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.topMargin = 6.dp2px
                params.leftMargin = 16.dp2px
                item.layoutParams = params
                item.findViewById<TextView>(R.id.hnid_item_name).text = hnid
                item.findViewById<TextView>(R.id.hnid_item_mac_address).text = mac
                // Every row gets the same repeater icon, fetched for the "WIFIEXTENDER" type from
                // the erableCenter of mIdentityInstance.
                item.findViewById<ImageView>(R.id.hnid_item_type_icon)
                        .fetchSVG(this, mIdentityInstance.erableCenter, "WIFIEXTENDER")

                item.findViewById<View>(R.id.hnid_item_connexion_quality).visibility = View.GONE

                val bottomLine = item.findViewById<View>(R.id.hnid_item_bottom_line)
                // Hides the separator on the last row only: with 6 entries the loop visits indices
                // 0, 2 and 4, and only 4 fails 4 < 4.
                if (index < hnids.size - 2) {
                    bottomLine.visibility = View.VISIBLE
                } else {
                    bottomLine.visibility = View.GONE
                }

                val list = findViewById(R.id.wifi_repeater_turn_on_device__list) as LinearLayout
                list.addView(item)
            }
        } else {
            // With nothing to turn on, the screen skips itself while still inside onCreate.
            openNextActivity()
        }
    }

    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_TURNON_TO_NEXT)

        val intent = Intent(this, ChooseRoomActivity::class.java)
        startActivity(intent)
        // Finishing removes this screen from the back stack, so Back from ChooseRoomActivity does
        // not return here.
        finish()
    }

    /**
     * Returning false disables the base class's default Livebox-left behaviour on this screen.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }
}
