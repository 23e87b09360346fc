/*
 * Tells the user a distance check is running, then calls the activity's distance check three
 * seconds later.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

class CheckExtenderCorrectlyConfiguredRunnable internal constructor(val activity: PairingActivity) : Runnable {
    override fun run() {
        activity.informUserCheckDistanceInProgressOnUIThread()
        activity.mHandler.postDelayed(CheckExtenderDistanceRunnable(this), 3000)
    }
}
