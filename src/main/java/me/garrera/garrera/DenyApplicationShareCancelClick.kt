/*
 * Cancel click for the app-share deny dialog: dismisses the sub-dialog, runs checkAlertAndDismiss,
 * clears the presented flag, then re-adds the allow fragment.
 */
package me.garrera.garrera

import android.view.View

internal object DenyApplicationShareCancelClick : View.OnClickListener {
    override fun onClick(v: View?) {
        GarreRa.dismissSubAlert()
        GarreRa.checkAlertAndDismiss()
        GarreRa.isAllowScreenSharePresented = false
        GarreRa.addAllowAppScreenShareFragment()
    }
}
