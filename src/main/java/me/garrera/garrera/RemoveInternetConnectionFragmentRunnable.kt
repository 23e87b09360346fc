/*
 * A Runnable that calls GarreRa.removeInternetConnectionFragmentView each time it is run.
 */
package me.garrera.garrera

internal object RemoveInternetConnectionFragmentRunnable : Runnable {
    override fun run() = GarreRa.removeInternetConnectionFragmentView()
}
