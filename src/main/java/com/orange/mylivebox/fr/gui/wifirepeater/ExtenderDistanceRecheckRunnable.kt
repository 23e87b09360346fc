/*
 * Posted by ExtenderStateCheckRunnable three seconds later, it triggers the activity's extender
 * distance check.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

internal class ExtenderDistanceRecheckRunnable(private val state: ExtenderStateCheckRunnable) : Runnable {

    override fun run() {
        state.activity.checkExtenderDistance()
    }
}
