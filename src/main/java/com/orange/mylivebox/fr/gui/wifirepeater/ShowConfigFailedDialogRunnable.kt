/*
 * When run, has the parent's activity show the configuration-failed dialog.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

class ShowConfigFailedDialogRunnable internal constructor(private val parent: ExtenderNotSyncedRunnable) : Runnable {
    override fun run() {
        parent.activity.displayConfigFailedDialog()
    }
}
