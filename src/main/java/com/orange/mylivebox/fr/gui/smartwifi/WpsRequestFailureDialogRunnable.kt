/*
 * Delayed step of the WPS failure path: opens the extender-not-found dialog.
 */
package com.orange.mylivebox.fr.gui.smartwifi

internal class WpsRequestFailureDialogRunnable(private val parent : WpsRequestFailureRunnable) : Runnable {
    override fun run() {
        parent.activity.displayExtenderNotFoundDialog()
    }
}
