/*
 * Delayed step that opens the extender-Ethernet-not-found dialog, posted by
 * RetryingMaxReachedRunnable after its failure screen.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

class RetryingMaxReachedDialogRunnable(

        private val parent: RetryingMaxReachedRunnable

) : Runnable {

    override fun run() {
        parent.activity.displayExtenderEthernetNotFoundDialog()
    }
}
