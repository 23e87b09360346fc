/*
 * Final delayed step of the not-synced path: opens the configuration-failed dialog.
 */
package com.orange.mylivebox.fr.gui.smartwifi

internal class ExtenderNotSyncedDialogRunnable(private val parent : ExtenderNotSyncedRunnable) : Runnable {
    override fun run() {
        parent.activity.displayConfigFailedDialog()
    }
}
