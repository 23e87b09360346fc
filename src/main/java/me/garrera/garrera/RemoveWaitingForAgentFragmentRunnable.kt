/*
 * When run, dismisses GarreRa.alert and then clears isWaitingForAgent; if dismissing throws, the
 * flag stays set and only a debug message is logged.
 */
package me.garrera.garrera

import android.util.Log

internal object RemoveWaitingForAgentFragmentRunnable : Runnable {
    override fun run() {
        try {
            GarreRa.alert.dismiss()
            GarreRa.isWaitingForAgent = false
        } catch (e: Exception) {
            Log.d(GarreRa.TAG, "alert can not dismiss")
        }
    }
}
