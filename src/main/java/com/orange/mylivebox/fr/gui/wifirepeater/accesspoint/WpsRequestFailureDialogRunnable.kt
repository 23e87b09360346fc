/*
 * Delayed step that opens the activity's extender-not-found dialog, posted by
 * WpsRequestFailureRunnable.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

class WpsRequestFailureDialogRunnable(

        private val parent: WpsRequestFailureRunnable

) : Runnable {

    override fun run() {
        parent.activity.displayExtenderNotFoundDialog()
    }
}
