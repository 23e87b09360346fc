/*
 * Tells the user the distance check is running, then schedules checkExtenderDistance 3000 ms
 * later.
 */
package com.orange.mylivebox.fr.gui.smartwifi

internal class CheckExtenderConfiguredRunnable(val activity: PairingActivity) : Runnable {

    override fun run() {
        activity.informUserCheckDistanceInProgressOnUIThread()
        activity.mHandler.postDelayed(CheckExtenderDistanceRunnable(this), 3000)
    }
}
