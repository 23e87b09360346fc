/*
 * Delayed step that opens the extender-Ethernet-not-found dialog, posted by
 * OneExtenderWifiFoundRunnable after its failure screen.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

class ExtenderEthernetNotFoundDialogRunnable(

        private val parent: OneExtenderWifiFoundRunnable

) : Runnable {

    override fun run() {
        parent.activity.displayExtenderEthernetNotFoundDialog()
    }

}
