/*
 * When run, has the parent's activity show the extender-not-found dialog.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

class WpsExtenderNotFoundDialogRunnable internal constructor(private val parent: WpsRequestFailureRunnable) : Runnable {
    override fun run() {
        parent.activity.displayExtenderNotFoundDialog()
    }
}
