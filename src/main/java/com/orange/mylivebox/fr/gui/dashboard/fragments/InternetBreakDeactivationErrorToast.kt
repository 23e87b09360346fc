package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.widget.Toast
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus

/**
 * Wrap the Toast displayed after a failed Internet Break deactivation.
 *
 * @param fragment the enclosing [DashboardFragment]
 * @param result the result notified by server.

 */
internal class InternetBreakDeactivationErrorToast(private val fragment: DashboardFragment,
                                                   private val result: InternetBreakRequestStatus?
) : Runnable {

    override fun run() {
        // A null result or null devicesList falls back to 0, so a failure without details still
        // shows a toast.
        Toast.makeText(fragment.mActivity, "Fail - Internet Break deactivated on only ${result?.devicesList?.size ?: 0} devices", Toast.LENGTH_SHORT).show()
    }
}
