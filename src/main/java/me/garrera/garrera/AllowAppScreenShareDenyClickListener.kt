/*
 * Handles the deny button of the app screen-share dialog the same way as cancel: all three buttons
 * are disabled against repeat taps, then GarreRa handles the denial.
 */
package me.garrera.garrera

import android.view.View
import android.widget.Button

internal class AllowAppScreenShareDenyClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        view.findViewById<Button>(R.id.allowAppScreenShareCancelButton).isEnabled = false
        view.findViewById<Button>(R.id.allowAppScreenShareDenyButton).isEnabled = false
        view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).isEnabled = false

        GarreRa.denyApplicationSharingButtonPressed()
    }
}
