/*
 * Handler step that shows the configuration-failed dialog after the not-synced screen state.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

internal class ExtenderNotSyncedDialogRunnable(private val state: ExtenderFoundButNotSyncedRunnable) : Runnable {

    override fun run() {
        this.state.activity.displayConfigFailedDialog()
    }
}
