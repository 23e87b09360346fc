/*
 * Switches the pairing screen to its not-configured state. Three seconds later it has the activity
 * show the configuration-failed dialog through ShowConfigFailedDialogRunnable. The screen
 * reference it reports depends on the repeater6 flag.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R

class ExtenderNotSyncedRunnable internal constructor(val activity: PairingActivity) : Runnable {
    override fun run() {
        activity.showScreenRef(if (WifiRepeaterConf.repeater6) "REP_7128_6" else "REP_7128")

        // Update UI
        val progress = activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)
        // Each view lookup is null-checked, so a layout that lacks one of these views skips only
        // that step.
        if (progress != null) progress.visibility = View.INVISIBLE
        var imgView: ImageView? = activity.findViewById(R.id.wifi_repeater_pairing_config_ok)
        if (imgView != null) imgView.visibility = View.INVISIBLE
        imgView = activity.findViewById(R.id.wifi_repeater_pairing_config_ko)
        if (imgView != null) imgView.visibility = View.VISIBLE
        var txtView = activity.findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)
        if (txtView != null) txtView.text = activity.getString(R.string.wifi_repeater_pairing__not_configured)
        txtView = activity.findViewById(R.id.wifi_repeater_pairing__config_title)
        // Announces the new title text to accessibility services, so that screen-reader users hear
        // the failure.
        txtView?.announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
        activity.mHandler.postDelayed(ShowConfigFailedDialogRunnable(this), 3000)
    }
}
