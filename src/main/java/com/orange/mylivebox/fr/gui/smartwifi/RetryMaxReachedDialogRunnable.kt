/*
 * Delayed step of the retry-limit path: opens the extender-not-found dialog.
 */
package com.orange.mylivebox.fr.gui.smartwifi

internal class RetryMaxReachedDialogRunnable(private val parent: RetryMaxReachedRunnable) : Runnable {
    override fun run() {
        parent.activity.displayExtenderNotFoundDialog()
    }
}
