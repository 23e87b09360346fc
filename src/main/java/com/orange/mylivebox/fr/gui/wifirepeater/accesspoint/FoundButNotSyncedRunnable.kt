/*
 * Switches the pairing activity to its configuration-failed screen, with the variant chosen by
 * WifiRepeaterConf.repeater6. It hides the config progress and OK icons, shows the KO and warning
 * icons, sets the not-configured title and announces it for accessibility. It then schedules
 * ConfigFailedRunnable on the activity's handler 3 seconds later, which opens the failure dialog
 * through this runnable's activity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf

class FoundButNotSyncedRunnable(

        val activity: APPairingActivity

) : Runnable {

    override fun run() {

        if (WifiRepeaterConf.repeater6) {
            this.activity.showScreenRefWithXtraR("7128_6")
        } else {
            this.activity.showScreenRefWithXtraR("7128")
        }

        activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)?.let {
            it.visibility = View.INVISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ok)?.let {
            it.visibility = View.INVISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)?.let {
            it.visibility = View.VISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_config_warn)?.let {
            it.visibility = View.VISIBLE
        }

        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.let {
            it.text = activity.getString(R.string.wifi_repeater_pairing__not_configured)
        }

        // The announcement reads the text just set, so it has to follow the title assignment.
        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__config_title).announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)

        // leave the failure state on screen for a moment before the dialog
        activity.mHandler.postDelayed(ConfigFailedRunnable(this), 3000)
    }

}
