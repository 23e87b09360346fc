/*
 * Click handler that reports the continue-session press through LogsToServerSender, then dismisses
 * the alert.
 */
package me.garrera.garrera

import android.view.View

import me.garrera.garrera.network.socketManager.LogsToServerSender

internal object ContinueSessionClick : View.OnClickListener {
    override fun onClick(v: View?) {
        LogsToServerSender.sendEventLogContinueSessionButtonPressed()
        GarreRa.dismissAlert()
    }
}
