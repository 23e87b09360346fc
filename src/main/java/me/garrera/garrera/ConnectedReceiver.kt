/*
 * On any broadcast, removes GarreRa's internet-connection fragment on the UI thread; a null
 * context means nothing happens.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.jetbrains.anko.runOnUiThread

class ConnectedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.runOnUiThread { GarreRa.removeInternetConnectionFragment() }
    }
}
