/*
 * Tracks the device's active connection and tells registered listeners when its kind or identity
 * changes. Each check reads ConnectivityManager's active NetworkInfo and maps it to a NetworkState
 * plus an identifier: the Wi-Fi BSSID or the mobile operator code. It compares both with the last
 * recorded pair, and only a difference or a pending forced update notifies listeners. Checks come
 * from the connectivity broadcast, the constructor and forceUpdate, all through the synchronized
 * onReceive. The broadcast receiver stays registered while at least one listener is registered.
 */
package com.orange.orangeconnect.lib.connection.monitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.orangeconnect.loggerlib.OLog;

import java.util.HashSet;
import java.util.Set;

public class NetworkStatusMonitor {
    static final String TAG = "NetworkStatusMonitor";
    // Context
    private Context mContext;
    // Monitoring stuff
    protected Set<INetworkStatusMonitorListener> mNetworkMonitorListenerSet = new HashSet<>();

    // Platform managers
    private ConnectivityManager mOsConnectivityManager;

    // Filter out multiple intents with the same content (ex : the same Wi-Fi connection notification
    // received twice)
    private NetworkState mLastState = NetworkState.DISCONNECTED;
    /**
     * Identifier paired with mLastState; a change here alone, such as moving to another access
     * point while staying CONNECTED_WIFI, still counts as a new status.
     */
    private String mConnectedNetworkId;

    // flag to force update
    private boolean mForceUpdate = false;

    /**
     * Monitoring connectivity status
     */
    private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates to the outer synchronized onReceive, so broadcasts take the same lock as
            // forceUpdate and getLastState.
            NetworkStatusMonitor.this.onReceive(context, intent);
        }
    };

    public NetworkStatusMonitor(Context context) {
        super();
        // Only the application context is kept, and it is the one the receiver is later registered
        // on.
        mContext = context.getApplicationContext();

        mOsConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Records the starting state before any listener exists, so this first check notifies
        // nobody and later checks compare against the real initial state.
        onReceive(mContext, null);
    }

    private void startMonitoring() {
        IntentFilter connectivityActionIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mConnectivityReceiver, connectivityActionIntentFilter);
    }

    private void stopMonitoring() {
        mContext.unregisterReceiver(mConnectivityReceiver);
    }

    /**
     * Get last known network state
     *
     * @return last state
     */
    synchronized public NetworkState getLastState() {
        return mLastState;
    }

    /**
     * Force update
     */
    synchronized public void forceUpdate() {
        // Runs a check at once on the calling thread; the flag bypasses the change test, so
        // listeners receive the current state even if it equals the last one.
        mForceUpdate = true;
        onReceive(mContext, null);
    }

    public void registerListener(INetworkStatusMonitorListener status) {
        if (status == null) {
            return;
        }

        // Start receiver if necessary
        if (mNetworkMonitorListenerSet.isEmpty()) {
            // Registering only on the empty-to-non-empty transition keeps a single receiver
            // registration however many listeners are added.
            startMonitoring();
        }
        mNetworkMonitorListenerSet.add(status);
    }

    public void unregisterListener(INetworkStatusMonitorListener status) {
        if (status == null) {
            return;
        }

        // Removing the last listener unregisters the receiver. Removing a listener that is not
        // registered does nothing.
        if (mNetworkMonitorListenerSet.remove(status) && mNetworkMonitorListenerSet.isEmpty()) {
            stopMonitoring();
        }
    }

    private void notifyNetworkStatusChanged(NetworkState state) {
        for (INetworkStatusMonitorListener listener : mNetworkMonitorListenerSet) {
            listener.onNetworkStatusChanged(state);
        }
    }

    private void notifyPotentialNetworkLost() {
        for (INetworkStatusMonitorListener listener : mNetworkMonitorListenerSet) {
            listener.onStatusMonitorPotentialNetworkLost();
        }
    }

    /**
     * The intent is never read, because state comes from the active NetworkInfo; that is why the
     * constructor and forceUpdate can pass null.
     */
    synchronized void onReceive(Context context, Intent intent) {
        String networkId = null;
        NetworkState state = null;
        NetworkInfo nwInfo = mOsConnectivityManager.getActiveNetworkInfo();
        if (nwInfo != null) {

            NetworkInfo.State networkState = nwInfo.getState();
            int nwType = nwInfo.getType();

            // A NetworkInfo that exists but is not CONNECTED, e.g. still connecting, is reported
            // as DISCONNECTED with a null id and without the potential-loss callback.
            state = NetworkState.DISCONNECTED;

            if (networkState == NetworkInfo.State.CONNECTED) {
                if (nwType == ConnectivityManager.TYPE_MOBILE) {
                    state = NetworkState.CONNECTED_MOBILE;
                    networkId = getMobileId();
                } else if (nwType == ConnectivityManager.TYPE_WIFI) {
                    networkId = getWifiId();
                    state = NetworkState.CONNECTED_WIFI;
                } else {
                    // Unhandled connected types stay DISCONNECTED with a null id, so the test
                    // below notifies only if the state itself changed or an update is forced.
                    mConnectedNetworkId = null;
                    OLog.w(TAG, "unhandled network type: " + nwType);
                }
            }

            // Listeners run inside this synchronized method, so a listener that blocks also holds
            // up getLastState, forceUpdate and further broadcasts.
            if (mForceUpdate || state != mLastState || !TextUtils.equals(mConnectedNetworkId, networkId)) {
                mForceUpdate = false;
                mLastState = state;
                mConnectedNetworkId = networkId;
                OLog.v(TAG, "onReceive() - " + state + ": " + networkId);
                notifyNetworkStatusChanged(state);
            }

        } else {
            // With no active network at all, listeners first get the potential-loss callback and
            // then DISCONNECTED, once per loss unless an update is forced.
            if (mLastState != NetworkState.DISCONNECTED || mForceUpdate) {
                mForceUpdate = false;
                mLastState = NetworkState.DISCONNECTED;
                mConnectedNetworkId = null;
                OLog.v(TAG, "onReceive() - DISCONNECTED (no active network)");
                notifyPotentialNetworkLost();
                notifyNetworkStatusChanged(mLastState);
            }
        }
    }

    /**
     * Get wifi BSSID
     */
    @SuppressWarnings("deprecation")
    private String getWifiId() {
        String result = null;
        WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiMgr.getConnectionInfo();
        // A missing connection info yields null; the BSSID identifies the access point rather than
        // the network name.
        if (wInfo != null) {
            result = wInfo.getBSSID();
        }
        return result;
    }

    /**
     * Get mobile Id (operator)
     */
    private String getMobileId() {
        String result = null;
        TelephonyManager teleManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator gives the registered operator's numeric code; a missing
        // TelephonyManager yields null.
        if (teleManager != null) {
            result = teleManager.getNetworkOperator();
        }
        return result;
    }
}
