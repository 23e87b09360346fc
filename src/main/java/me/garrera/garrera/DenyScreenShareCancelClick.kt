/*
 * Cancel click for the screen-share deny dialog: dismisses both dialogs, clears the presented
 * flag, then re-adds the allow fragment.
 */
package me.garrera.garrera

import android.view.View

internal object DenyScreenShareCancelClick : View.OnClickListener {
    override fun onClick(v: View?) {
        GarreRa.dismissSubAlert()
        GarreRa.dismissAlert()
        GarreRa.isAllowScreenSharePresented = false
        GarreRa.addAllowScreenShareFragment()
    }
}
