/*
 * Handles a logout tap by recording a tracking event and then showing a confirmation dialog that
 * carries the current SSID; only confirming calls the activity's logout, and cancelling leaves
 * everything unchanged.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.view.View
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.dashboard.dialogs.DisconnectionDashboardDialog
import com.orange.mylivebox.fr.process.tracking.TrackingEvent

/**
 * Handles the logout button click.
 */
internal class LogoutClickListener(private val fragment: DashboardFragment) : View.OnClickListener {

    /**
     * Show a confirmation dialog.
     */
    override fun onClick(v: View) {
        // The event is tracked on every tap, before the user confirms or cancels.
        fragment.mTrackingManager.trackEvent(TrackingEvent.NOMINAL_USER_LOGOUT)
        val dialog = DisconnectionDashboardDialog()
        // The SSID is read from the connectivity instance at tap time.
        dialog.setLiveboxSSID(fragment.mConnectivityInstance.ssid)
        dialog.setListener(object: AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                fragment.mActivity.doLogout()
            }

            override fun onCancel() {
                // Nothing
            }
        })
        dialog.show(fragment.mActivity.supportFragmentManager, "Confirm logout dialog")
    }
}
