/*
 * Handles the deny button of the full screen-share dialog like cancel: the buttons are disabled
 * against repeat taps, then GarreRa processes the denial.
 */
package me.garrera.garrera

import android.view.View
import android.widget.Button

internal class AllowScreenShareDenyClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        view.findViewById<Button>(R.id.screen_share_deny_button).isEnabled = false
        view.findViewById<Button>(R.id.allowScreenShareCancelButton).isEnabled = false
        view.findViewById<Button>(R.id.screen_share_allow_button).isEnabled = false

        GarreRa.denyScreenSharingButtonPressed()
    }
}
