/*
 * Switches the pairing screen to the found-but-not-configured state, then schedules the
 * configuration-failed dialog. It hides the configuration progress bar and the success icon, shows
 * the failure icon, then sets and announces the title. Three seconds later it posts
 * ExtenderNotSyncedDialogRunnable on the activity handler.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R

/**
 * Shows in UI that the extender was found but not configured
 */
internal class ExtenderFoundButNotSyncedRunnable(val activity: PairingMeshActivity) : Runnable {

    override fun run() {
        // Screen reference depends on the repeater model
        val screenRefId = if (WifiRepeaterConf.repeater6) "REP_7128_6" else "REP_7128"
        // The screen reference is chosen from the model flag before any view is touched, and
        // repeater 6 gets the variant ending in _6.
        activity.showScreenRef(screenRefId)
        val progressToHide = activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)
        progressToHide?.visibility = View.INVISIBLE

        val imageToHide = activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ok)
        imageToHide?.visibility = View.INVISIBLE

        val imageToShow = activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)
        imageToShow?.visibility = View.VISIBLE

        val titleTextView = activity.findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)
        titleTextView?.text = activity.getString(R.string.wifi_repeater_pairing__not_configured)
        // The title is announced after it is set, so assistive tools read the not-configured
        // message.
        titleTextView.announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)

        // The 3000 ms delay keeps the failure state on screen before the dialog appears.
        activity.mHandler.postDelayed(ExtenderNotSyncedDialogRunnable(this), 3000)
    }
}
