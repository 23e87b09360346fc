/*
 * Shows that the WPS request failed on the pairing screen. It sets the failure title, hides the
 * progress indicator, swaps the OK icon for the KO icon and announces the title. Three seconds
 * later WpsExtenderNotFoundDialogRunnable shows the not-found dialog.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R

class WpsRequestFailureRunnable internal constructor(val activity: PairingActivity) : Runnable {
    override fun run() {
        // Update UI
        var txtView: TextView? = activity.findViewById(R.id.wifi_repeater_pairing__title)
        if (txtView != null) txtView.text = activity.getString(R.string.wifi_repeater_pairing__wps_request_failure)

        val progress: ProgressBar? = activity.findViewById(R.id.wifi_repeater_pairing__progress)
        if (progress != null) progress.visibility = View.INVISIBLE

        var imgView: ImageView? = activity.findViewById(R.id.wifi_repeater_pairing_ko)
        if (imgView != null) imgView.visibility = View.VISIBLE

        imgView = activity.findViewById(R.id.wifi_repeater_pairing_ok)
        if (imgView != null) imgView.visibility = View.INVISIBLE

        // The title is read back from the view, so the announcement speaks the failure text set
        // above.
        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

        activity.mHandler.postDelayed(WpsExtenderNotFoundDialogRunnable(this), 3000)
    }
}
