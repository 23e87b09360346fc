/*
 * Shows the give-up state of the pairing screen once retries are exhausted. It hides the success
 * icon and progress bar, shows the failure icon, and sets and announces the giving-up title. It
 * also swaps the extender light illustration from orange to white and updates the light
 * description. After 3000 ms it posts RetryMaxReachedDialogRunnable, which opens the
 * extender-not-found dialog.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside

internal class RetryMaxReachedRunnable(val activity : PairingActivity) : Runnable{
    override fun run() {
        activity.showScreenRef("7129")
        activity.findViewById<ImageView>(R.id.smartwifi_pairing_ok).visibility = View.INVISIBLE
        activity.findViewById<ProgressBar>(R.id.smartwifi_pairing__progress).visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.smartwifi_pairing_ko).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.smartwifi_pairing__title).text = activity.getString(R.string.smartwifi_pairing__not_found_giving_up)
        activity.findViewById<TextView>(R.id.smartwifi_pairing__title).announceForAccessibility(activity.findViewById<TextView>(R.id.smartwifi_pairing__title).text)

        // White light shown and orange hidden; the two views are toggled together so only one is
        // visible.
        activity.findViewById<ImageView>(R.id.smartwifi_pairing__extender_white_light).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.smartwifi_pairing__extender_orange_light).visibility = View.INVISIBLE
        activity.findViewById<GrdTextViewWithImagesInside>(R.id.smartwifi_pairing__light_description).text =
            activity.getString(R.string.smartwifi_pairing__light_on_off)

        activity.mHandler.postDelayed(RetryMaxReachedDialogRunnable(this), 3000)
    }
}
