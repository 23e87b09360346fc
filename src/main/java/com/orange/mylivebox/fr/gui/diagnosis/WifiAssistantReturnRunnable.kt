/*
 * Tells the sequencer's current step that the Wi-Fi connection assistant has returned.
 */
package com.orange.mylivebox.fr.gui.diagnosis

internal class WifiAssistantReturnRunnable(private val outer: ActivityResultRunnable) : Runnable {

    override fun run() {
        outer.activity.diagnosisSequencer.currentStep.onWifiConnectionAssistantReturn()
    }
}
