/*
 * A Runnable that calls GarreRa.checkAlertAndDismiss each time it is run.
 */
package me.garrera.garrera

internal object RemoveConnectingFragmentRunnable : Runnable {
    override fun run() = GarreRa.checkAlertAndDismiss()
}
