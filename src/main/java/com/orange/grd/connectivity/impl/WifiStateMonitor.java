/*
 * Tracks whether the device is on Wi-Fi and, if so, its SSID and BSSID, and can bind the app's
 * traffic to a Wi-Fi network through one ConnectivityManager network callback. startMonitoring
 * registers a broadcast receiver for network-state and supplicant-connection intents and seeds the
 * state from WifiManager's current connection. The inner receiver then updates the shared mSsid,
 * mBssid and mWifiConnected fields and reports each change to its listener. When the supplicant
 * connection drops, the receiver switches the callback to a Wi-Fi-or-cellular request;
 * switchToWifiManagement narrows it to Wi-Fi only. stopMonitoring unregisters both the receiver
 * and the callback; setListener must come before startMonitoring to reach the receiver.
 */
package com.orange.grd.connectivity.impl;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.orange.tools.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.Locale;

import javax.inject.Inject;

class WifiStateMonitor {

	private static final String LOG_TAG = WifiStateMonitor.class.getName();

	private ConnectivityManager mCnxMgr;
	/**
	 * The context is held weakly; if it has been collected, startMonitoring registers nothing and
	 * returns false, and stopMonitoring skips the receiver.
	 */
	private final WeakReference<Context> mContextRef;
	private WifiStateListener mListener;
	private WifiBroadcastReceiver mNetworkIntentReceiver;
	private final WifiManager mWifiMgr;
	/**
	 * An empty string, never null, stands for an unknown SSID; the same holds for mBssid.
	 */
	private String mSsid;
	private String mBssid;
	/**
	 * The constructor resets this to false, so a new monitor reports disconnected until
	 * startMonitoring or a broadcast says otherwise.
	 */
	private boolean mWifiConnected = true;
	/**
	 * One callback object is reused across request switches; null means none is registered.
	 */
	private ConnectivityManager.NetworkCallback networkCallBack;
	private boolean isWifiSwitched = false;
	@Inject
	WifiStateMonitor(final Application application, final WifiManager wifiMgr) {
		mContextRef = new WeakReference<>(application);
		mWifiMgr = wifiMgr;
		this.mSsid = "";
		this.mBssid = "";
		this.mWifiConnected = false;
		this.mCnxMgr = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	final void setListener(final WifiStateListener listener) {
		mListener = listener;
	}

	public final String getSsid() {
		return mSsid;
	}

	public final String getBssid() {
		return mBssid;
	}

	final boolean isWifiConnected() {
		return mWifiConnected;
	}

	final boolean startMonitoring() {
		Logger.i(LOG_TAG, "registering  receiver");

		boolean result = false;
		// Prepare connectivity intent receiver
		final Context context = mContextRef.get();
		if (context != null) {
			// The receiver copies the listener now, so a later setListener call does not reach
			// this receiver.
			mNetworkIntentReceiver = new WifiBroadcastReceiver(mListener);

			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

			context.registerReceiver(mNetworkIntentReceiver, intentFilter);
			// True means only that the receiver was registered, whatever the initial Wi-Fi state
			// turns out to be.
			result = true;

			// Check initial WiFi state
			if (mWifiMgr.isWifiEnabled()) {
				final WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
				// Both branches mark Wi-Fi connected whenever the radio is enabled; only a
				// non-empty SSID is kept, and mBssid is not read from the connection here.
				if (wifiInfo.getSSID() != null && wifiInfo.getSSID().length() > 0) {
					mSsid = wifiInfo.getSSID();
					this.mWifiConnected = true;
					Logger.i(LOG_TAG, "Wifi is already connected to SSID '" + mSsid + "', " + this.toString());
				} else {
					mSsid = "";
					mBssid = "";
					this.mWifiConnected = true;
					Logger.i(LOG_TAG, "Wifi is connected but no SSID found , " + this.toString());

				}
			}
		}

		return result;
	}


	final void stopMonitoring() {
		final Context context = mContextRef.get();
		// The network callback is released below even when the context is gone and the receiver
		// cannot be unregistered.
		if (mNetworkIntentReceiver != null && context != null) {
			Logger.i(LOG_TAG, "UN-registering receiver");

			try {
				context.unregisterReceiver(mNetworkIntentReceiver);
			} catch (final Exception e) {
				// Unregister fails if the receiver was never registered or was already unregistered
				Logger.w(LOG_TAG, "Failed to unregister receiver (maybe not registered or already unregistered).");
			}
		}
		stopNetworkManagement();
	}

	@Override
	public String toString() {
		return "WifiStateMonitor [mContextRef=" + mContextRef + ", mListener=" + mListener + ", mNetworkIntentReceiver="
				+ mNetworkIntentReceiver + ", mWifiMgr=" + mWifiMgr + ", mSsid=" + mSsid
				+ ", mBssid=" + mBssid + ", mWifiConnected=" + mWifiConnected + "]";
	}

	class WifiBroadcastReceiver extends BroadcastReceiver {
		private final WifiStateListener mWifiStateListener;

		WifiBroadcastReceiver(final WifiStateListener listener) {
			mWifiStateListener = listener;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			Logger.v(LOG_TAG, "Received network event: " + intent.toString() + ", " + this.toString());

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				// Test if Wi-Fi is connected
				final NetworkInfo mInfo = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				Logger.v(LOG_TAG, "Extra network info: " + mInfo.toString());

				if (mInfo.isConnected()) {
					if (mWifiMgr.isWifiEnabled()) {
						final WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();

						if (wifiInfo.getSSID() != null) {
							// This placeholder means WifiManager will not give the name, so the
							// SSID is taken from the NetworkInfo extra info, or left empty.
							if (wifiInfo.getSSID().equals("<unknown ssid>")) {
								if (mInfo.getExtraInfo() != null) {
									mSsid = mInfo.getExtraInfo();
								} else {
									// Unable to get SSID
									mSsid = "";
								}
							} else {
								mSsid = wifiInfo.getSSID();
							}
							Logger.i(LOG_TAG, "Wifi is connected to SSID " + mSsid + ", " + this.toString());
						} else {
							mSsid = "";
							Logger.i(LOG_TAG, "Wifi is connected but no SSID found , " + this.toString());
						}

						// Retrieve BSSID from the intent, else from the connection info
						if (intent.getStringExtra(WifiManager.EXTRA_BSSID) != null) {
							// The intent's BSSID is upper-cased with Locale.ROOT so the result
							// does not depend on the device locale; a BSSID from the connection
							// info is stored as returned.
							mBssid = intent.getStringExtra(WifiManager.EXTRA_BSSID).toUpperCase(Locale.ROOT);
							Logger.i(LOG_TAG, "BSSID found " + mBssid + ", " + this.toString());
						} else if (mWifiMgr.getConnectionInfo().getBSSID() != null) {
							mBssid = mWifiMgr.getConnectionInfo().getBSSID();
							Logger.i(LOG_TAG, "BSSID found " + mBssid + ", " + this.toString());
						} else {
							mBssid = "";
							Logger.i(LOG_TAG, "BSSID not found , " + this.toString());
						}

						// 02:00:00:00:00:00 is treated as a fake BSSID and discarded
						String mac = "02:00:00:00:00:00";
						// This value has no letters, so the upper-casing above does not affect the
						// match.
						if (mac.equals(mBssid)) {
							Logger.w(LOG_TAG, "Fake BSSID detected. Forget it.");
							mBssid = "";
						}
						// The fields are set before the listener runs, so a listener calling the
						// getters sees the new state.
						mWifiConnected = true;
						if (mWifiStateListener != null) {
							mWifiStateListener.onWifiConnected(mSsid, mBssid);
						}
					} else {
						Logger.e(LOG_TAG, "error: impossible case: WiFi connected and disabled. " + this.toString());
					}
				} else {
					// Any state other than connected clears SSID, BSSID and the flag, then reports
					// a disconnection.
					mSsid = "";
					mBssid = "";
					mWifiConnected = false;
					if (mWifiStateListener != null) {
						mWifiStateListener.onWifiDisconnection();
					}
					Logger.i(LOG_TAG, "Wi-Fi is disconnected (previous network disappeared)  , " + this.toString());

				}
			} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				final SupplicantState mState = (SupplicantState) intent
						.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
				Logger.v(LOG_TAG, "Extra supplicant state: " + mState.toString());

				if (SupplicantState.DISCONNECTED == mState) {
					// Reset SSID when state is DISCONNECTED
					mSsid = "";
					mBssid = "";
					mWifiConnected = false;
					if (mWifiStateListener != null) {
						mWifiStateListener.onWifiDisconnection();
					}
					Logger.i(LOG_TAG, "Wifi is disconnected (switch to another network)  , " + this.toString());

				}
			} else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())) {
				// A missing extra reads as false and is handled as a switch-off.
				final boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
				Logger.v(LOG_TAG, "Extra supplicant connected: " + connected);

				if (!connected) {
					mSsid = "";
					mBssid = "";
					mWifiConnected = false;
					// Losing the supplicant connection widens the network request to Wi-Fi or
					// cellular before the listener hears that Wi-Fi is off.
					switchToMultipleNetworkManagement();
					if (mWifiStateListener != null) {
						mWifiStateListener.onWifiSwitchedOff();
					}
					Logger.i(LOG_TAG, "Wifi is disconnected (switched off)  , " + this.toString());
				}
			}
		}
	}

	/**
	 * The reference is dropped, on success as on failure, so the next switch creates a fresh
	 * callback.
	 */
	private void stopNetworkManagement() {
		try {
			if (null != mCnxMgr && null != networkCallBack) {
				mCnxMgr.unregisterNetworkCallback(networkCallBack);
				networkCallBack = null;
			}
		} catch (SecurityException sce) {
			Logger.w(LOG_TAG, "SecurityException caught...must be running on Android 6.0.", sce);
			networkCallBack = null;

		} catch (IllegalArgumentException iae) {
			// Raised when the callback was never registered or was already unregistered:
			// just log it and ignore it
			Logger.w(LOG_TAG, "IllegalArgumentException caught...ignore it.", iae);
			networkCallBack = null;
		}
	}

	/**
	 * Registers the shared callback for a request that accepts Wi-Fi or cellular networks;
	 * isWifiSwitched is cleared only if registration succeeds.
	 */
	void switchToMultipleNetworkManagement() {
		final NetworkRequest.Builder builder = new NetworkRequest.Builder();
		builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

		final NetworkRequest request = builder.build();
		if (switchNetworkTo(request)) {
			isWifiSwitched = false;
		}
	}

	/**
	 * Registers the shared callback for Wi-Fi networks only and sets isWifiSwitched once
	 * registration succeeds.
	 */
	void switchToWifiManagement() {
		final NetworkRequest.Builder builder = new NetworkRequest.Builder();
		builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

		final NetworkRequest request = builder.build();
		if (switchNetworkTo(request)) {
			isWifiSwitched = true;
		}
	}

	private boolean switchNetworkTo(NetworkRequest request) {
		try {
			// The first call creates the callback; later calls unregister it first so it is
			// registered under just the new request.
			if (null == networkCallBack) {
				networkCallBack = new GrdNetworkCallBack();
			} else {
				mCnxMgr.unregisterNetworkCallback(networkCallBack);
			}
			mCnxMgr.registerNetworkCallback(request, networkCallBack);
			return true;

		} catch (IllegalArgumentException | SecurityException e) {
			Logger.w(LOG_TAG, "SecurityException caught...must be running on Android 6.0.", e);
			// On failure the reference is dropped, so the next switch starts with a fresh
			// callback.
			networkCallBack = null;
			return false;

		}
	}

	private class GrdNetworkCallBack extends ConnectivityManager.NetworkCallback {

		@Override
		public void onAvailable(Network network) {
			super.onAvailable(network);

			final NetworkInfo networkInfo = mCnxMgr.getNetworkInfo(network);
			// A Wi-Fi network becomes the process default network; any other network only clears
			// the binding when the monitor says Wi-Fi is down, so a cellular network appearing
			// does not unbind a working Wi-Fi link.
			if (null != networkInfo &&
					networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				ConnectivityManager.setProcessDefaultNetwork(network);
			} else if (!isWifiConnected()){
				ConnectivityManager.setProcessDefaultNetwork(null);
			}
		}

		@Override
		public void onLosing(Network network, int maxMsToLive) {
			super.onLosing(network, maxMsToLive);
		}

		@Override
		public void onLost(Network network) {
			// Any loss of a matching network resets the flag, whichever request is active.
			isWifiSwitched = false;
		}

		@Override
		public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
			super.onCapabilitiesChanged(network, networkCapabilities);
		}

		@Override
		public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
			super.onLinkPropertiesChanged(network, linkProperties);
		}
	}
}
