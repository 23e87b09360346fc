/*
 * Shows the pairing screen's WPS request failure state and schedules the not-found dialog. It sets
 * the failure title, hides the progress bar and success icon, shows the failure icon, and
 * announces the title. After three seconds it posts WpsFailureDialogRunnable.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R

internal class WpsRequestFailureRunnable(val activity: PairingMeshActivity) : Runnable {

    override fun run() {
        val titleTextView = activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)
        titleTextView?.text = activity.getString(R.string.wifi_repeater_pairing__wps_request_failure)

        val imageToHide = activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)
        imageToHide?.visibility = View.INVISIBLE

        val imageToShow = activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)
        imageToShow?.visibility = View.VISIBLE

        val imageToHide2 = activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)
        imageToHide2?.visibility = View.INVISIBLE

        val titleTextView2 = activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)
        // The title is announced only after all view changes, so assistive tools read the failure
        // text just set.
        titleTextView2.announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

        // The 3000 ms delay keeps the failure state visible before the dialog opens.
        activity.mHandler.postDelayed(WpsFailureDialogRunnable(this), 3000)
    }
}
