/*
 * Delayed step that opens the activity's configuration-failed dialog, posted by
 * FoundButNotSyncedRunnable after its failure screen.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

class ConfigFailedRunnable(

        private val parent: FoundButNotSyncedRunnable

) : Runnable {

    override fun run() {
        parent.activity.displayConfigFailedDialog()
    }

}
