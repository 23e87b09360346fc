package me.garrera.garrera.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.lang.ref.WeakReference

import me.garrera.garrera.utils.LocalNotification

class ConnectivityStateReceiver(val context: Context, listener: Listener) : BroadcastReceiver() {

	/**
	 * Held weakly so the receiver does not keep the listener alive; once it is collected, local
	 * broadcasts are still sent but the callback is skipped.
	 */
	var listener: WeakReference<Listener?>
	var isConnected: Boolean

	interface Listener {
		/**
		 * Notifies the Receiver that the connectivity status of the device has changed.
		 *
		 * @param isConnected Flag indicating whether the device has internet access.
		 */
		fun onConnectivityStateChanged(isConnected: Boolean)
	}

	init {
		this.listener = WeakReference(null)
		this.listener = WeakReference(listener)
		// Seeded from the current state so the first broadcast after registration is ignored
		// unless the state actually differs.
		isConnected = NetworkUtils.isNetworkAvailable(context)
	}

	override fun onReceive(context: Context, intent: Intent) {
		val isNetworkAvailable = NetworkUtils.isNetworkAvailable(context)

		// We are only interested in change of Network state
		// so we ignore all callbacks when no connectivity state changed
		if (isNetworkAvailable == isConnected) {
			return
		}
		// Updated before notifying, so repeated broadcasts with the same state are dropped.
		isConnected = isNetworkAvailable
		if (isNetworkAvailable) {
			val event = Intent(LocalNotification.InternetConnection.event)
			LocalBroadcastManager.getInstance(context).sendBroadcast(event)
		} else {
			val event = Intent(LocalNotification.NoInternetConnection.event)
			LocalBroadcastManager.getInstance(context).sendBroadcast(event)
		}
		val connectivityStateListener = listener.get()
		connectivityStateListener?.onConnectivityStateChanged(isNetworkAvailable)
	}

	companion object {
		private val TAG = ConnectivityStateReceiver::class.java.name
		private const val CONNECTIVITY_ACTION = ConnectivityManager.CONNECTIVITY_ACTION

		/**
		 * Register a BroadcastReceiver to your base Application and let him notify
		 * you about changes in connectivity state.
		 */
		fun registerReceiver(context: Context, listener: Listener): ConnectivityStateReceiver {
			val receiver = ConnectivityStateReceiver(context, listener)
			val filter = IntentFilter()
			filter.addAction(CONNECTIVITY_ACTION)
			filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
			// The returned receiver is the handle needed to unregister it from this context.
			context.registerReceiver(receiver, filter)
			return receiver
		}
	}
}
