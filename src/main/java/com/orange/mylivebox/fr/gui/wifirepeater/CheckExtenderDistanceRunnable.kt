/*
 * When run, asks the parent's activity to check the extender's distance.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

class CheckExtenderDistanceRunnable internal constructor(private val parent: CheckExtenderCorrectlyConfiguredRunnable) : Runnable {
    override fun run() {
        parent.activity.checkExtenderDistance()
    }
}
