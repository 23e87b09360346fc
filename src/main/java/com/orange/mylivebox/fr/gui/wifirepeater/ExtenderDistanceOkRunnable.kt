/*
 * When run, shows the user that the extender distance is OK.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

class ExtenderDistanceOkRunnable internal constructor(private val callback: ExtenderDistanceCallback) : Runnable {
    override fun run() {
        callback.activity.informUserExtenderDistanceOKOnUIThread()
    }
}
