/*
 * Handles the allow button of the app screen-share dialog. It locks all three buttons, clears the
 * presented flag, dismisses the alert and drops the fragment reference, then starts sharing on the
 * current activity if one is still held.
 */
package me.garrera.garrera

import android.view.View
import android.widget.Button

internal class AllowAppScreenShareAllowClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        view.findViewById<Button>(R.id.allowAppScreenShareCancelButton).isEnabled = false
        view.findViewById<Button>(R.id.allowAppScreenShareDenyButton).isEnabled = false
        view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).isEnabled = false

        GarreRa.isAllowScreenSharePresented = false
        GarreRa.dismissAlert()

        GarreRa.allowAppScreenShareFragment = null
        GarreRa.currentActivity?.get()?.let {
            GarreRa.startScreenShareWithoutGarreraPermission(it)
        }
    }
}
