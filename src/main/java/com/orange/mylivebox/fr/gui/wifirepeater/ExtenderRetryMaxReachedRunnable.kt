/*
 * Puts the pairing search screen into its failed state once retries run out, then schedules the
 * not-found dialog. It picks the model-specific screen reference, swaps the progress bar and
 * success icon for the failure icon, and sets and announces a giving-up title. It then updates the
 * LED illustration: repeater 6 shows an animated white top LED and hides the bottom one, while
 * other models show the white light instead of the orange one. Three seconds later it posts
 * RetryMaxDialogRunnable.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside

/**
 * On retry maximum reached, set the screen state to failed search
 */
internal class ExtenderRetryMaxReachedRunnable(val activity: PairingMeshActivity) : Runnable {

    override fun run() {
        // Screen reference depends on the repeater model
        val screenRefId = if (WifiRepeaterConf.repeater6) "REP_7129_6" else "REP_7129"
        activity.showScreenRef(screenRefId)

        val imageToHide = activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)
        imageToHide?.visibility = View.INVISIBLE

        val progressToHide = activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)
        progressToHide?.visibility = View.INVISIBLE

        val imageToShow = activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)
        imageToShow?.visibility = View.VISIBLE

        val titleTextView = activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)
        titleTextView?.text = activity.getString(R.string.wifi_repeater_pairing__not_found_giving_up)
        titleTextView.announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

        // Update the light illustration and its description according to the repeater model
        if (WifiRepeaterConf.repeater6) {
            // On repeater 6 the light description switches to the white-failure text, replacing
            // whatever the search state showed.
            val lightDescription = activity.findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)
            lightDescription?.text = activity.getString(R.string.wifi_repeater6_pairing_white_failure)

            val topImageWithFlash = activity.findViewById<ImageView>(R.id.wifi_rep6_led_top)
            topImageWithFlash?.visibility = View.INVISIBLE

            val topImageWithWhite = activity.findViewById<ImageView>(R.id.wifi_rep6_led_top_white)
            topImageWithWhite?.visibility = View.VISIBLE
            // The white top LED is driven by the activity's shared ledAnimation, so the failed
            // state still shows an animated light.
            topImageWithWhite?.startAnimation(activity.ledAnimation)

            val bottomImageWithFlash = activity.findViewById<ImageView>(R.id.wifi_rep6_led_bottom)
            bottomImageWithFlash?.visibility = View.INVISIBLE
            // Clearing the bottom view's animation detaches any animation left from the search
            // state, because hiding the view alone leaves it attached.
            activity.findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.animation = null
        } else {
            val whiteLightToShow = activity.findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)
            whiteLightToShow?.visibility = View.VISIBLE

            val orangeLightToHide = activity.findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)
            orangeLightToHide?.visibility = View.INVISIBLE

            val lightDescription = activity.findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)
            // Other models keep a static illustration: the white light replaces the orange one and
            // the description switches to the on/off text.
            lightDescription?.text = activity.getString(R.string.wifi_repeater_pairing__light_on_off)
        }

        // The 3000 ms delay lets the user see the failed state before RetryMaxDialogRunnable shows
        // the not-found dialog.
        activity.mHandler.postDelayed(RetryMaxDialogRunnable(this), 3000)
    }
}
