/*
 * Delayed step that calls checkExtenderDistance on the activity reached through its parent
 * runnable.
 */
package com.orange.mylivebox.fr.gui.smartwifi

internal class CheckExtenderDistanceRunnable(private val parent: CheckExtenderConfiguredRunnable) : Runnable {
    override fun run() {
        this.parent.activity.checkExtenderDistance()
    }
}
