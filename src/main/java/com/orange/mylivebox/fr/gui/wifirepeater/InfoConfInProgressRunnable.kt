/*
 * Shows that configuration is in progress, then asks the activity, three seconds later, to check
 * the extender's configuration.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

class InfoConfInProgressRunnable internal constructor(private val listener: ExtenderInfoRetrievalListener) : Runnable {
    override fun run() {
        listener.activity.informUserConfInProgressOnUIThread()
        listener.activity.mHandler.postDelayed({ listener.activity.checkExtenderCorrectlyConfigured() }, 3000)
    }
}
