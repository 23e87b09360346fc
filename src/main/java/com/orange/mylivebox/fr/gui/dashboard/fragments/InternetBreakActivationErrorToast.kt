package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.widget.Toast
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus

/**
 * Wrap the Toast displayed after a failed Internet Break activation.
 *
 * @param fragment the enclosing [DashboardFragment]
 * @param result the result notified by server.

 */
internal class InternetBreakActivationErrorToast(private val fragment: DashboardFragment,
                                                 private val result: InternetBreakRequestStatus?
) : Runnable {

    override fun run() {
        // Both result and its devicesList may be null; either case prints 0, e.g. "activated on
        // only 0 devices".
        Toast.makeText(fragment.mActivity, "Fail - Internet Break activated on only ${result?.devicesList?.size ?: 0} devices", Toast.LENGTH_SHORT).show()
    }
}
