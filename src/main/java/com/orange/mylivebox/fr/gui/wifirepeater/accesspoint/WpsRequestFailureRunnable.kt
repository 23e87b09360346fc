/*
 * Shows the WPS-request failure screen, which has a single layout with no repeater6 variant. It
 * sets the failure title, hides the progress bar and OK icon, shows the KO icon and announces the
 * title. Three seconds later WpsRequestFailureDialogRunnable opens the extender-not-found dialog
 * through this runnable's activity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R

class WpsRequestFailureRunnable(

        val activity: APPairingActivity

) : Runnable {


    override fun run() {
        this.activity.showScreenRefWithXtraR("???4")

        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.let {
            it.text = activity.getString(R.string.wifi_repeater_pairing__wps_request_failure)
        }

        activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.let {
            it.visibility = View.INVISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.let {
            it.visibility = View.VISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.let {
            it.visibility = View.INVISIBLE
        }

        // Spoken after the title is set, so accessibility reads the failure message.
        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

        // leave the failure state on screen for a moment before the dialog
        activity.mHandler.postDelayed(WpsRequestFailureDialogRunnable(this),
                3000)
    }
}
