/*
 * After an extender is found, shows configuration progress, then checks the extender state three
 * seconds later.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

internal class FindNewExtenderResultRunnable(private val listener: FindNewExtenderListener) : Runnable {

    override fun run() {
        listener.activity.informUserConfInProgressOnUIThread()

        // Check extender's state in 3 seconds
        listener.activity.mHandler.postDelayed({
            listener.activity.checkExtenderState()
        }, 3000)
    }
}
