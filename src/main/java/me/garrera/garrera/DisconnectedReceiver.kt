/*
 * On any broadcast, adds GarreRa's internet-connection fragment on the UI thread, the reverse of
 * ConnectedReceiver; a null context means nothing happens.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.jetbrains.anko.runOnUiThread

class DisconnectedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.runOnUiThread { GarreRa.addInternetConnectionFragment() }
    }
}
