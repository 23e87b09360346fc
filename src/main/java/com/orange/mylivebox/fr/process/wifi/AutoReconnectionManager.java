/*
 * Watches for a lost Wi-Fi access point to come back, then tells a listener whether the device is
 * on the box with the configured BSSID. After the constructor and init set the target and the
 * timing, start subscribes either to WifiNetworkListManager scan updates (USE_MONRESEAU) or to a
 * local detection broadcast (USE_CONNECTIVITY). It then runs a timer that checks the current box
 * on the UI thread. A connection attempt starts when the access point reappears in a scan update,
 * or on the first tick in connectivity mode. onFinish reports the result and stops the timer but
 * leaves the registrations to stop.
 */
package com.orange.mylivebox.fr.process.wifi;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.connectivity.impl.wifinetworkmanager.NetworkType;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.WifiNetworkListManager;
import com.orange.wifiorange.lib.utils.WifiAccessPoint;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import toothpick.Toothpick;

@SuppressWarnings({"SameParameterValue", "unused"})
public class AutoReconnectionManager implements WifiNetworkListManager.WifiNetworkListManagerListener {

    private static final String LOG_TAG = AutoReconnectionManager.class.getName();

    public interface AutoReconnectionManagerListener {
        void onAutoReconnectionFinished(boolean liveboxFound);
    }

    // Chooses both how reconnection is triggered and which registrations start makes and stop
    // undoes. It must not change between start and stop, or stop undoes the wrong registration.
    public enum AutoReconnectionType {
        USE_CONNECTIVITY,
        USE_MONRESEAU
    }

    @Inject
    Application mApplication;
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    private AutoReconnectionManagerListener mListener;
    private AutoReconnectionType mAutoReconnectionType;
    private Timer mAutoReconnectionTimer;
    private TimerTask mAutoReconnectionTimerTask;
    private Activity mActivity;

    // Timer timing in milliseconds: the first tick comes after mCheckDelay, then one every
    // mCheckPeriod. With the defaults 10000 and 20000 and mMaxChecks 4, ticks run at 10, 30, 50
    // and 70 seconds, and failure is reported at the 70-second tick if no match was seen.
    private int mCheckDelay;
    private int mCheckPeriod;
    private int mMaxChecks;
    // Ticks counted since the last timer start, which resets it to 0.
    private int mReconnectionCheckCount;
    // In USE_MONRESEAU mode, while this is set, the next matching scan update launches a
    // connection. It is cleared when an attempt is launched and set again when that attempt fails.
    private boolean mIsWaitingToReconnect;
    private String mSSID;
    private String mBSSID;
    private String mPassword;
    private WifiSecurityModeIdentifier mSecurityMode;

    public AutoReconnectionManager(AutoReconnectionManagerListener listener, Activity activity) {
        mAutoReconnectionType = AutoReconnectionType.USE_CONNECTIVITY;
        mCheckDelay = 10000;
        mCheckPeriod = 20000;
        mMaxChecks = 4;
        mSSID = "";
        mBSSID = "";
        mPassword = "";
        mSecurityMode = WifiSecurityModeIdentifier.NO_SECURITY;
        mReconnectionCheckCount = 0;
        mIsWaitingToReconnect = false;

        mListener = listener;
        mActivity = activity;
        // Fills mApplication and mConnectivity from the scopes opened for the activity. The start
        // and stop methods and every tick use them.
        Toothpick.inject(this, Toothpick.openScopes(activity));
    }

    // Only stores the values; nothing is checked until start. Call it before start, because start,
    // stop and the ticks read these fields directly.
    public final void init(AutoReconnectionType autoReconnectionType, String bssid, String essid, String password, WifiSecurityModeIdentifier wifiSecurityModeIdentifier, int checkDelay, int checkPeriod, int maxChecks) {
        mAutoReconnectionType = autoReconnectionType;
        mBSSID = bssid;
        mSSID = essid;
        mPassword = password;
        mSecurityMode = wifiSecurityModeIdentifier;
        mCheckDelay = checkDelay;
        mCheckPeriod = checkPeriod;
        mMaxChecks = maxChecks;
    }

    public final boolean start() {
        Logger.d(LOG_TAG, "starting with type " + mAutoReconnectionType);
        // A null or empty BSSID, SSID or password makes start return false without registering
        // anything or starting the timer.
        if (mBSSID != null && mBSSID.length() != 0
                && mSSID != null && mSSID.length() != 0
                && mPassword != null && mPassword.length() != 0) {
            switch (mAutoReconnectionType) {
                case USE_MONRESEAU:
                    WifiNetworkListManager.getInstance().registerClient(this);
                    WifiNetworkListManager.getInstance().startMonitoring();
                    // onPrivateNetworkListChanged acts only while this flag is true, so the first
                    // matching scan update launches the connection.
                    mIsWaitingToReconnect = true;
                    startAutoReconnectionTimer();
                    return true;
                case USE_CONNECTIVITY:
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection");
                    // Detection broadcasts let a run finish before the next tick when the box is
                    // seen again.
                    LocalBroadcastManager.getInstance(mApplication).registerReceiver(mConnectivityBroadcastsReceiver, filter);
                    startAutoReconnectionTimer();
                    return true;
            }
        }
        return false;
    }

    // Cancels the timer and undoes the registration start made for the current type. Call it after
    // a result as well, since onFinish leaves the registrations in place.
    public final void stop() {
        Logger.d(LOG_TAG, "stopping");
        stopAutoReconnectionTimer();

        switch (mAutoReconnectionType) {
            case USE_MONRESEAU:
                WifiNetworkListManager.getInstance().stopMonitoring();
                WifiNetworkListManager.getInstance().unregisterClient(this);
                break;
            case USE_CONNECTIVITY:
                LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mConnectivityBroadcastsReceiver);
                break;
        }
    }

    // In USE_MONRESEAU mode the scan-list manager creates and joins the network and reports back
    // through onConnectCompleted. Otherwise the connectivity manager connects with a NetworkType
    // derived from the security mode.
    private void tryToReconnectToLostLivebox() {
        Logger.d(LOG_TAG, "Trying to reconnect to lost Livebox");
        switch (mAutoReconnectionType) {
            case USE_MONRESEAU:
                WifiNetworkListManager.getInstance().createAndConnect(mActivity, mSSID, mBSSID, mSecurityMode.getSecurityMode(), mPassword);
                break;
            case USE_CONNECTIVITY:
                // WEP_128 maps to WEP; WPA, WPA2 and WPA_WPA2 map to WPA; any other mode, such as
                // NO_SECURITY, stays NO_PASSWORD.
                NetworkType networkType = NetworkType.NO_PASSWORD;
                switch (mSecurityMode) {
                    case WEP_128:
                        networkType = NetworkType.WEP;
                        break;
                    case WPA:
                    case WPA2:
                    case WPA_WPA2:
                        networkType = NetworkType.WPA;
                        break;
                }
                mConnectivity.connect(networkType, mSSID, mPassword);
                break;
        }
    }

    private void startAutoReconnectionTimer() {
        Logger.d(LOG_TAG, "Starting auto reconnection timer.");
        // Cancelling any earlier timer first keeps a single timer running, and resetting the count
        // gives each start the full mMaxChecks ticks.
        stopAutoReconnectionTimer();
        mReconnectionCheckCount = 0;
        mAutoReconnectionTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer fires on its own thread, so the check is posted to the activity's UI
                // thread. When mActivity is null, ticks do nothing and no result is ever reported.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(LOG_TAG, "Checking auto-reconnection status...");
                            mReconnectionCheckCount++;

                            // A match on the configured BSSID wins even on the last tick. The
                            // count decides failure only when there is no match.
                            if (mConnectivity.isCurrentLivebox(mBSSID)) {
                                Logger.i(LOG_TAG, "We are connected to our Livebox!");
                                onFinish(true);
                            } else if (mReconnectionCheckCount >= mMaxChecks) {
                                Logger.i(LOG_TAG, "Maximum number of check reached...");
                                onFinish(false);
                            } else if (mAutoReconnectionType.equals(AutoReconnectionType.USE_CONNECTIVITY)
                                    && mReconnectionCheckCount == 1) {
                                // Without network monitoring, launch the connection once on the first check
                                tryToReconnectToLostLivebox();
                            }
                        }
                    });
                }
            }
        };

        mAutoReconnectionTimer = new Timer();
        // Timer.schedule with a period repeats with a fixed delay, so a late tick pushes back the
        // ticks after it.
        mAutoReconnectionTimer.schedule(mAutoReconnectionTimerTask, mCheckDelay, mCheckPeriod);
    }

    // Stopping the timer before notifying the listener keeps further ticks from reporting again.
    private void onFinish(boolean success) {
        Logger.d(LOG_TAG, "Finished with success(" + success + ")");
        stopAutoReconnectionTimer();

        if (mListener != null) {
            Logger.d(LOG_TAG, "Notifying listener.");
            mListener.onAutoReconnectionFinished(success);
        }
    }

    // Nulling the task also marks the run as over for the broadcast receiver, which ignores
    // detections while the task is null.
    private void stopAutoReconnectionTimer() {
        Logger.d(LOG_TAG, "Stop timer.");
        if (mAutoReconnectionTimer != null) {
            mAutoReconnectionTimer.cancel();
            mAutoReconnectionTimer = null;
        }
        if (mAutoReconnectionTimerTask != null) {
            mAutoReconnectionTimerTask.cancel();
            mAutoReconnectionTimerTask = null;
        }
    }

    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action " + action);

            if ("com.orange.grd.connectivity.intent.action.liveboxdetection".equals(action)) {
                // Acts only while a timer task exists, so broadcasts before start or after a
                // result are ignored. A box that does not match is left for the timer to judge.
                if (mAutoReconnectionTimerTask != null && mBSSID.length() > 0) {
                    if (mConnectivity.isCurrentLivebox(mBSSID)) {
                        Logger.i(LOG_TAG, "We detected our Livebox again!");
                        onFinish(true);
                    }
                }
            }
        }
    };

    @Override
    public final void onPrivateNetworkListChanged(Collection<WifiAccessPoint> collection) {
        // Updates are ignored until start sets the waiting flag, and again once an attempt is
        // launched, until onConnectCompleted sets the flag again.
        if (!mIsWaitingToReconnect || collection == null) {
            return;
        }

        // Check if updated list contains our BSSID
        boolean found = false;
        for (WifiAccessPoint ap : collection) {
            // An access point matches only when it is in range and both its BSSID and SSID equal
            // the configured ones, ignoring case.
            if (ap != null && ap.isInRange()
                    && ap.getBssid() != null && ap.getBssid().equalsIgnoreCase(mBSSID)
                    && ap.getSsid().equalsIgnoreCase(mSSID)) {
                Logger.v(LOG_TAG, "Found our access point in updated available network list.");
                found = true;
                break;
            }
        }

        if (found) {
            Logger.v(LOG_TAG, "Launching connection to our access point...");
            // Cleared before connecting so that later scan updates do not launch overlapping
            // attempts.
            mIsWaitingToReconnect = false;
            tryToReconnectToLostLivebox();
        }
    }

    @Override
    public final void onConnectCompleted(INetworkInfo info, ConnectionResult connectionResult) {
        // Success ends the run at once, without waiting for the next tick. Failure only sets the
        // waiting flag again, so the next scan update that still shows the access point starts
        // another attempt, until the check limit ends the run.
        if (connectionResult == ConnectionResult.SUCCESS) {
            Logger.v(LOG_TAG, "Reconnection success!");
            onFinish(true);
        } else {
            Logger.v(LOG_TAG, "Reconnection failed. Launching connection to our access point again...");
            mIsWaitingToReconnect = true;
        }
    }
}
