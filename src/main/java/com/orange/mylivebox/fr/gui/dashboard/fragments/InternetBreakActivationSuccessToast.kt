package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.widget.Toast
import kotlin.jvm.internal.Ref

/**
 * Wrap the Toast displayed after a successful Internet Break activation.
 *
 * @param fragment the enclosing [DashboardFragment]
 * @param devicesCount the number of devices for which timecontrol is enabled.
 */

internal class InternetBreakActivationSuccessToast(private val fragment: DashboardFragment,
                                                   private val devicesCount: Ref.IntRef
) : Runnable {

    override fun run() {
        // devicesCount is read only when the toast runs, so any change made to the shared IntRef
        // before then is what gets shown.
        Toast.makeText(fragment.mActivity, "Success - Internet Break activated on ${devicesCount.element} devices", Toast.LENGTH_SHORT).show()
    }
}
