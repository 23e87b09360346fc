package com.orange.mylivebox.fr.gui.wifirepeater

/**
 * Runnable executed once extender has been seen and distance check is done
 */
internal class ExtenderDistanceReadyRunnable(private val callback: ExtenderDistanceCheckedCallback) : Runnable {

    /**
     * Runs one second after the distance callback and hands control back to the activity.
     */
    override fun run() {
        callback.activity.readyToGo()
    }
}
