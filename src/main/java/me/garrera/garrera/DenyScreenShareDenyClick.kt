/*
 * Deny click for the screen-share deny dialog: dismisses both dialogs, clears the presented flag,
 * then reports the denial to GarreRa.
 */
package me.garrera.garrera

import android.view.View

internal object DenyScreenShareDenyClick : View.OnClickListener {
    override fun onClick(v: View?) {
        GarreRa.dismissSubAlert()
        GarreRa.dismissAlert()
        GarreRa.isAllowScreenSharePresented = false
        GarreRa.denyScreenShareButtonPressed()
    }
}
