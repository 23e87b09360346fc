/*
 * Puts the pairing screen into its WPS-request failure state. It sets the failure title, hides the
 * progress bar and success icon, shows the failure icon and announces the title for accessibility.
 * After 3000 ms it posts WpsRequestFailureDialogRunnable, which shows the same not-found dialog as
 * the retry-limit path.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R

internal class WpsRequestFailureRunnable(val activity : PairingActivity) : Runnable {
    override fun run() {
        activity.showScreenRef("???4")
        activity.findViewById<TextView>(R.id.smartwifi_pairing__title).text = activity.getString(R.string.smartwifi_pairing__wps_request_failure)
        activity.findViewById<ProgressBar>(R.id.smartwifi_pairing__progress).visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.smartwifi_pairing_ko).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.smartwifi_pairing_ok).visibility = View.INVISIBLE
        activity.findViewById<TextView>(R.id.smartwifi_pairing__title).announceForAccessibility(activity.findViewById<TextView>(R.id.smartwifi_pairing__title).text)

        activity.mHandler.postDelayed(WpsRequestFailureDialogRunnable(this), 3000)
    }
}
