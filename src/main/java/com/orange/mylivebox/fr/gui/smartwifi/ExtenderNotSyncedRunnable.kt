/*
 * Switches the configuration area of the pairing screen to its failed state. It hides the progress
 * and success icons, shows the failure icon, sets the not-configured title and announces it for
 * accessibility. Three seconds later it hands over to ExtenderNotSyncedDialogRunnable, which opens
 * the failure dialog.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R

internal class ExtenderNotSyncedRunnable(val activity : PairingActivity) : Runnable {
    override fun run() {
        activity.showScreenRef("7128")
        activity.findViewById<ProgressBar>(R.id.smartwifi_pairing__progress_config).visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.smartwifi_pairing_config_ok).visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.smartwifi_pairing_config_ko).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.smartwifi_pairing__config_title).text = activity.getString(R.string.smartwifi_pairing__not_configured)
        // Reads the title back after setting it, so the announcement speaks the new text.
        activity.findViewById<TextView>(R.id.smartwifi_pairing__config_title).announceForAccessibility(activity.findViewById<TextView>(R.id.smartwifi_pairing__config_title).text)
        activity.mHandler.postDelayed(ExtenderNotSyncedDialogRunnable(this), 3000)
    }
}
