/*
 * Reports whether the device has a connected network, using the application context; a missing
 * ConnectivityManager or no active network counts as offline.
 */
package me.garrera.garrera.network

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtils {

    companion object {

        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkInfo = connectivityManager?.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }
    }
}
