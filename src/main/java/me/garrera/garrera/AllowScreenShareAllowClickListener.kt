/*
 * Handles the allow button of the full screen-share dialog. It locks the buttons, dismisses the
 * alert and clears GarreRa's dialog state, then requests system screen-capture consent.
 */
package me.garrera.garrera

import android.view.View
import android.widget.Button

internal class AllowScreenShareAllowClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        view.findViewById<Button>(R.id.screen_share_deny_button).isEnabled = false
        view.findViewById<Button>(R.id.allowScreenShareCancelButton).isEnabled = false
        view.findViewById<Button>(R.id.screen_share_allow_button).isEnabled = false

        GarreRa.dismissAlert()
        GarreRa.isAllowScreenSharePresented = false
        GarreRa.allowScreenShareFragment = null

        // The flag is set before launching, so only the first allow tap starts the capture
        // request; the result returns to the activity under requestScreenShareResultCode.
        if (!GarreRa.didTOSFullScreenShare) {

            GarreRa.didTOSFullScreenShare = true
            val mediaProjectionIntent =
                GarreRa.mMediaProjectionManager.createScreenCaptureIntent()

            GarreRa.currentActivity?.get()?.startActivityForResult(
                mediaProjectionIntent,
                GarreRa.requestScreenShareResultCode
            )
        }
    }
}
