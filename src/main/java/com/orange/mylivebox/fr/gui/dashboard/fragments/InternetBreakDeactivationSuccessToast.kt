package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.widget.Toast
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus

/**
 * Wrap the Toast displayed after a successful Internet Break deactivation.
 *
 * @param fragment the enclosing [DashboardFragment]
 * @param result the result notified by server.
 */

internal class InternetBreakDeactivationSuccessToast(private val fragment: DashboardFragment,
                                                     private val result: InternetBreakRequestStatus
) : Runnable {

    override fun run() {
        // A null devicesList is shown as 0 devices, so the toast still appears when the server
        // lists none.
        Toast.makeText(fragment.mActivity, "Success-Internet Break deactivated on ${result.devicesList?.size ?: 0} devices", Toast.LENGTH_SHORT).show()
    }
}
