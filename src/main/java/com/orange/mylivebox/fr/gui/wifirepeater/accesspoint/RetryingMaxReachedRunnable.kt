/*
 * Shows the giving-up screen, with the variant taken from WifiRepeaterConf.repeater6. It hides the
 * progress bar and OK icon, shows the KO icon, sets and announces the giving-up title, and
 * switches the extender light image from orange to white. The light description and LED images
 * then differ by variant. Three seconds later RetryingMaxReachedDialogRunnable opens the dialog
 * through this runnable's activity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf

class RetryingMaxReachedRunnable(

        val activity: APPairingActivity

) : Runnable {

    override fun run() {

        if (WifiRepeaterConf.repeater6) {
            this.activity.showScreenRefWithXtraR("7129_6")
        } else {
            this.activity.showScreenRefWithXtraR("7129")
        }


        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.let {
            it.visibility = View.INVISIBLE
        }

        activity.findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.let {
            it.visibility = View.INVISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.let {
            it.visibility = View.VISIBLE
        }

        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.let {
            it.text = activity.getString(R.string.wifi_repeater_pairing__not_found_giving_up)
        }

        // Announced only after the title text above is replaced, so the spoken text is the
        // giving-up message.
        activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(activity.findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.let {
            it.visibility = View.VISIBLE
        }

        activity.findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.let {
            it.visibility = View.INVISIBLE
        }

        // For repeater6, the top LED image is swapped for its white version, which runs the
        // activity's ledAnimation, while the bottom LED is hidden and its animation cleared; the
        // other variant only updates the description text.
        if (WifiRepeaterConf.repeater6) {
            activity.findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.let {
                it.setText(activity.getString(R.string.wifi_repeater6_pairing_white_failure))
            }

            activity.findViewById<ImageView>(R.id.wifi_rep6_led_top)?.let {
                it.visibility = View.INVISIBLE
            }

            activity.findViewById<ImageView>(R.id.wifi_rep6_led_top_white)?.let {
                it.visibility = View.VISIBLE
            }

            // The white LED is made visible before its animation starts, so the animation plays on
            // a shown view.
            activity.findViewById<ImageView>(R.id.wifi_rep6_led_top_white)?.let{
                it.startAnimation(activity.ledAnimation)
            }

            activity.findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.let {
                it.visibility = View.INVISIBLE
            }

            activity.findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.let {
                it.setAnimation(null)
            }

        } else {
            activity.findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.let {
                it.setText(activity.getString(R.string.wifi_repeater_pairing__light_blinking_off))
            }
        }

        // leave the failure state on screen for a moment before the dialog
        activity.mHandler.postDelayed(RetryingMaxReachedDialogRunnable(this), 3000)
    }

}
