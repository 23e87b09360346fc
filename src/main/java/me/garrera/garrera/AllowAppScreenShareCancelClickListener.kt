/*
 * Handles the cancel button of the app screen-share dialog: all three buttons are disabled so
 * repeated taps cannot fire twice, then the decline is handed to GarreRa.
 */
package me.garrera.garrera

import android.view.View
import android.widget.Button

internal class AllowAppScreenShareCancelClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        view.findViewById<Button>(R.id.allowAppScreenShareCancelButton).isEnabled = false
        view.findViewById<Button>(R.id.allowAppScreenShareDenyButton).isEnabled = false
        view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).isEnabled = false

        GarreRa.denyApplicationSharingButtonPressed()
    }
}
