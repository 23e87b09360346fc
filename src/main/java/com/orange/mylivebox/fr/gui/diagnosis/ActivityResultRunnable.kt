/*
 * Posts a WifiAssistantReturnRunnable to the UI thread unless the activity is already finishing.
 */
package com.orange.mylivebox.fr.gui.diagnosis

internal class ActivityResultRunnable(val activity: AbstractDiagnosisActivity) : Runnable {
    override fun run() {
        if (!activity.isFinishing) {
            activity.runOnUiThread(WifiAssistantReturnRunnable(this))
        }
    }
}
