/*
 * Announces that configuration is in progress, waits 3000 ms on the activity's handler, then asks
 * the activity to check that the extender is correctly configured.
 */
package com.orange.mylivebox.fr.gui.smartwifi

internal class ExtenderFoundRunnable(private val listener: ExtenderInfoRetrievalListener) : Runnable {

    override fun run() {
        listener.activity.informUserConfInProgressOnUIThread()

        listener.activity.mHandler.postDelayed(object: Runnable {
            override fun run() {
                listener.activity.checkExtenderCorrectlyConfigured()
            }
        }, 3000)
    }
}
