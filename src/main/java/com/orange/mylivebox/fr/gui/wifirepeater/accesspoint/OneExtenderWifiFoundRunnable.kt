/*
 * Shows a failure screen whose variant is picked by WifiRepeaterConf.repeater6. It sets the
 * WPS-failure title, hides the progress bar and OK icon, shows the KO icon and announces the
 * title. It then posts ExtenderEthernetNotFoundDialogRunnable 3 seconds later, which reaches the
 * activity through this runnable.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf

class OneExtenderWifiFoundRunnable(

        val activity: APPairingActivity

) : Runnable {

    override fun run() {

        if (WifiRepeaterConf.repeater6) {
            this.activity.showScreenRefWithXtraR("CE_722_6")
        } else {
            this.activity.showScreenRefWithXtraR("CE_722")
        }

        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.let {
            it.text = activity.getString(R.string.wifi_repeater_pairing__wps_request_failure)
        }

        activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.let {
            it.visibility = View.INVISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.let {
            it.visibility = View.INVISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.let {
            it.visibility = View.VISIBLE
        }

        // Announced after the text is set, so accessibility services read the new title.
        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

        // leave the failure state on screen for a moment before the dialog
        activity.mHandler.postDelayed(ExtenderEthernetNotFoundDialogRunnable(this), 3000)
    }

}
