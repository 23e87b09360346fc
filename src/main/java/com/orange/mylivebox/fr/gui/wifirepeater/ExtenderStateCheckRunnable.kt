package com.orange.mylivebox.fr.gui.wifirepeater

/**
 * Runnable informing the user that the distance check is in progress, then checking distance between mobile and extender
 */
internal class ExtenderStateCheckRunnable(val activity: PairingMeshActivity) : Runnable {

    /**
     * Shows the in-progress message first, so the user sees it during the three-second wait.
     */
    override fun run() {
        activity.informUserCheckDistanceInProgressOnUIThread()
        // Check extender distance in 3 seconds
        activity.mHandler.postDelayed(ExtenderDistanceRecheckRunnable(this), 3000)
    }
}
