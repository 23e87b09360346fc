/*
 * Handler step that shows the extender-not-found dialog after the WPS request failure screen.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

internal class WpsFailureDialogRunnable(private val state: WpsRequestFailureRunnable) : Runnable {

    override fun run() {
        this.state.activity.displayExtenderNotFoundDialog()
    }
}
