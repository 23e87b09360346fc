/*
 * Handler step that shows the extender-not-found dialog after the retry-limit screen.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

internal class RetryMaxDialogRunnable(private val state: ExtenderRetryMaxReachedRunnable) : Runnable {

    override fun run() {
        this.state.activity.displayExtenderNotFoundDialog()
    }
}
