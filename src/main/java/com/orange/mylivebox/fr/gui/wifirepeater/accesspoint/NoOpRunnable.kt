/*
 * Shared Runnable whose run does nothing, for places that need a Runnable but no action.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

object NoOpRunnable : Runnable {
    override fun run() {
        //no-op
    }
}
