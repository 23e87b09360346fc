/*
 * Puts the pairing screen into its gave-up state after the search for the extender has stopped. It
 * hides the progress indicator and the OK icon and shows the KO icon. It sets and announces the
 * giving-up title, then draws the extender's lights according to the repeater6 flag. Three seconds
 * later it hands over to ExtenderNotFoundDialogRunnable, which shows the not-found dialog.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside

class RetryingMaxReachedRunnable internal constructor(val activity: PairingActivity) : Runnable {
    override fun run() {
        activity.showScreenRef(if (WifiRepeaterConf.repeater6) "REP_7129_6" else "REP_7129")

        // Update UI
        var imgView: ImageView? = activity.findViewById(R.id.wifi_repeater_pairing_ok)
        if (imgView != null) imgView.visibility = View.INVISIBLE
        var progress = activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)
        if (progress != null) progress.visibility = View.INVISIBLE
        imgView = activity.findViewById(R.id.wifi_repeater_pairing_ko)
        if (imgView != null) imgView.visibility = View.VISIBLE
        val txtView = activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)
        if (txtView != null) txtView.text = activity.getString(R.string.wifi_repeater_pairing__not_found_giving_up)
        // Reads the title back from the view after setting it, so the announcement speaks the
        // giving-up text.
        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)
        // With repeater6, the top LED is swapped for its white version, which blinks using the
        // activity's ledAnimation, and the description gets the white-failure text.
        if (WifiRepeaterConf.repeater6) {
            val infoDescWithImageView = activity.findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)
            if (infoDescWithImageView != null) infoDescWithImageView.text = activity.getString(R.string.wifi_repeater6_pairing_white_failure)
            imgView = activity.findViewById(R.id.wifi_rep6_led_top)
            if (imgView != null) imgView.visibility = View.INVISIBLE
            imgView = activity.findViewById(R.id.wifi_rep6_led_top_white)
            if (imgView != null) imgView.visibility = View.VISIBLE
            if (imgView != null) imgView.startAnimation(activity.ledAnimation)
            imgView = activity.findViewById(R.id.wifi_rep6_led_bottom)
            if (imgView != null) imgView.visibility = View.INVISIBLE
            // Clearing the bottom LED's animation as well as hiding it stops it from playing on
            // while it is invisible.
            if (imgView != null) imgView.setAnimation(null)
        } else {
            // Update UI
            imgView = activity.findViewById(R.id.wifi_repeater_pairing__extender_white_light)
            if (imgView != null) imgView.visibility = View.VISIBLE
            imgView = activity.findViewById(R.id.wifi_repeater_pairing__extender_orange_light)
            if (imgView != null) imgView.visibility = View.INVISIBLE
            val txtDesc = activity.findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)
            if (txtDesc != null) txtDesc.text = activity.getString(R.string.wifi_repeater_pairing__light_on_off)
        }

        // The dialog runnable gets this object and reaches the activity through it.
        activity.mHandler.postDelayed(ExtenderNotFoundDialogRunnable(this), 3000)
    }
}
