/*
 * Runs the guest Wi-Fi screen. It keeps one LiveboxWifiGuestData built from two monitor values:
 * the guest state value supplies the enabled flag and timer fields, and the guest info value fills
 * the SSID, key and security mode and marks the data completed. It picks one of three fragments to
 * show and refreshes them as monitor updates arrive. While a configuration operation runs, a
 * progress dialog is shown and the Livebox-left and Livebox-detected callbacks are taken over:
 * operationStarted records the current BSSID, the network list manager is asked to reconnect to
 * that BSSID, and a one-second timer checks for reconnection until a timeout. onOperationFinished
 * or onReconnectionFinished then ends the operation on the UI thread.
 */
package com.orange.mylivebox.fr.gui.wifi;

import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.IMonitorListener;
import com.orange.grd.monitor.IMonitoredValue;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog;
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiGuestCreateOrModifyFragment;
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiGuestDisplayFragment;
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiGuestFirstUseFragment;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.WifiNetworkListManager;
import com.orange.wifiorange.lib.utils.WifiAccessPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class WiFiGuestActivity extends AbstractGrdToothpickFragmentActivity implements IMonitorListener, WifiNetworkListManager.WifiNetworkListManagerListener, IWiFiSharingWithQRCode {

    private static final String LOG_TAG = com.orange.mylivebox.fr.gui.wifi.WiFiGuestActivity.class.getName();

    /** Time to wait before any comparison with the initial Livebox. */
    private static final int SAFETY_WAIT = 10;

    /** Maximum time to wait before considering the request has failed. */
    private static final int AUTO_RECONNECTION_TIMEOUT = 30;

    /** The timer threads launch time interval in milliseconds. */
    private static final int TIMER_PERIOD = 1000;

    /**
     * Source of the guest state and info values, both read at startup and pushed through
     * onValueChanged; it also receives the merged state when an operation succeeds or reconnection
     * completes.
     */
    @Inject
    IMonitor mMonitorInstance;
    @Inject
    Application mApplication;

    /**
     * BSSID recorded by operationStarted. It is compared case-insensitively with scanned access
     * points and passed to isCurrentLivebox to tell whether the device is back on the same
     * Livebox. While it is null, the timer skips its checks and no scanned access point can match
     * it.
     */
    private String mPreviousLiveboxBssid;
    private GrdProgressDialog mProgressDialog;
    /**
     * Merged guest data, null until the monitor supplies a state value; checkWifiGuestInfo and the
     * state branch of onValueChanged update it in place.
     */
    private LiveboxWifiGuestData mWifiGuestData;
    /**
     * The fragments are created once per activity instance, so the isAdded checks in updateGui
     * test the same objects that the load methods put on screen.
     */
    private final WiFiGuestFirstUseFragment mWiFiGuestFirstUseFragment = new WiFiGuestFirstUseFragment();
    private final WiFiGuestCreateOrModifyFragment mWiFiGuestCreateOrModifyFragment = new WiFiGuestCreateOrModifyFragment();
    private final WiFiGuestDisplayFragment mWiFiGuestDisplayFragment = new WiFiGuestDisplayFragment();
    /**
     * True between setOperationInProgress(true) and the end of an operation. It switches the
     * Livebox callbacks from the base behaviour to reconnection handling, and it lets the two
     * result handlers do their UI work.
     */
    private boolean mOperationInProgress = false;

    /**
     * Set when the Livebox leaves during an operation. While it is true, each network list update
     * tries a reconnection. It is cleared once reconnect is accepted and set again by
     * onConnectCompleted if that connection fails.
     */
    private boolean mStartAutoReconnection = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Counts timer ticks of about one second each; only stopTimer resets it to 0.
     */
    private long mElapsedTime = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.wifi_guest_activity);
        setTitle(R.string.wifi_guest_activity__title);

        // Initialize the activity state
        displayProgression(true);
        // Must run before initGUI, which chooses the first fragment from the mWifiGuestData loaded
        // here.
        loadStartupValues();

        // Initialize GUI
        initGUI();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Register for notification about WifiGuestData state
        Logger.i(LOG_TAG, "Register for Monitor notifications");
        List<MonitoredValueId> monitoredValueIds = new ArrayList<>();
        monitoredValueIds.add(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE);
        monitoredValueIds.add(MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO);
        // This registration lasts until onStop, and the updates arrive in onValueChanged.
        mMonitorInstance.registerListenerForData(this, monitoredValueIds);

        // Register client to WifiNetworkListManager instance
        WifiNetworkListManager.getInstance().registerClient(this);

        // Update our UI accordingly
        setOperationInProgress(false);
        // The setOperationInProgress(false) call just above dismisses any dialog left from before;
        // updateGui then keeps the progress display until the data is complete.
        updateGui();
    }

    @Override
    protected final void onPause() {
        super.onPause();

        // Unregister client from WifiNetworkListManager instance
        WifiNetworkListManager.getInstance().unregisterClient(this);
    }

    @Override
    public final void onStop() {

        // Unregister from Monitor notifications
        Logger.i(LOG_TAG, "Unregister from Monitor notifications");
        mMonitorInstance.unregisterListener(this);

        // An operation does not outlive a stop. The timer and network monitoring are torn down and
        // the reconnection state is reset, so result handlers that run later find
        // mOperationInProgress false and skip their UI work.
        if (mOperationInProgress) {
            stopTimer();
            WifiNetworkListManager.getInstance().stopMonitoring();
            mStartAutoReconnection = false;
            mPreviousLiveboxBssid = null;
            mOperationInProgress = false;
        }
        super.onStop();
    }

    @Override
    protected final boolean isDefaultLiveboxLeftBehaviourAllowed() {
        // Keeps the base class from reacting to a lost Livebox while this activity is handling the
        // reconnection itself.
        return !mOperationInProgress;
    }

    @Override
    public final void onLiveboxLeft() {
        if (mOperationInProgress) {
            Logger.i(LOG_TAG, "Our Livebox left");
            // Try to force first reconnection to our Livebox
            Logger.i(LOG_TAG, "Start monitoring to force reconnection to our Livebox");
            // Network list updates now reach onPrivateNetworkListChanged, which searches them for
            // mPreviousLiveboxBssid.
            WifiNetworkListManager.getInstance().startMonitoring();
            mStartAutoReconnection = true;

        } else {
            super.onLiveboxLeft();
        }
    }

    @Override
    public final void onLiveboxDetected() {
        // While an operation is in progress, check whether we are back on the initial Livebox.
        if (mOperationInProgress) {
            Logger.i(LOG_TAG, "Livebox detected!");
            // Succeeds only if the detected Livebox has the recorded BSSID; otherwise it just
            // logs, and the timer keeps polling.
            handleLiveboxDetectionNotification();
        } else {
            super.onLiveboxDetected();
        }
    }

    @Override
    public final void onNoLiveboxDetected() {
        super.onNoLiveboxDetected();
    }

    public final LiveboxWifiGuestData getWifiGuestData() {
        return mWifiGuestData;
    }

    /**
     * Sets the flag even when finishing, but only touches the dialog when not finishing. It always
     * dismisses the current dialog first, so at most one progress dialog is shown, and it opens a
     * new one only when an operation starts.
     */
    public final void setOperationInProgress(boolean value) {
        mOperationInProgress = value;

        if (!isFinishing()) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (mOperationInProgress) {
                mProgressDialog = new GrdProgressDialog();
                mProgressDialog.setMessageResource(R.string.wifi_guest_create__progress__dialog_message);
                mProgressDialog.show(getSupportFragmentManager(), "Configure wifi progress");
            }
        }
    }

    public final void loadWiFiGuestFirstUseFragment() {
        Logger.v(LOG_TAG, "entering");
        replaceCurrentFragment(mWiFiGuestFirstUseFragment, R.id.wifi_guest_root, WiFiGuestFirstUseFragment.class.getName());
    }

    public final void loadWiFiGuestCreateOrModifyFragment(final boolean firstUse) {
        Logger.v(LOG_TAG, "entering");

        // The first-use path uses the back-stack variant of the replace; a direct entry just swaps
        // the fragment.
        if (firstUse) {
            replaceCurrentFragmentAndAddToBackStack(mWiFiGuestCreateOrModifyFragment, R.id.wifi_guest_root, WiFiGuestCreateOrModifyFragment.class.getName(), true);
        } else {
            replaceCurrentFragment(mWiFiGuestCreateOrModifyFragment, R.id.wifi_guest_root, WiFiGuestCreateOrModifyFragment.class.getName());
        }
    }

    public final void loadWiFiGuestCurrentSettingsFragment() {
        Logger.v(LOG_TAG, "entering");

        replaceCurrentFragment(mWiFiGuestDisplayFragment, R.id.wifi_guest_root, WiFiGuestDisplayFragment.class.getName());
    }

    /**
     * Must be called before an operation. Without a recorded BSSID, the timer never checks for
     * reconnection and no scanned access point can match. It also clears any pending
     * auto-reconnection.
     */
    public final void operationStarted() {
        mStartAutoReconnection = false;
        mPreviousLiveboxBssid = mConnectivityInstance.getBssid();
    }

    /**
     * Ticks every 1000 ms starting at once. The first tick sets mElapsedTime to 1, so reconnection
     * checks begin on tick 11 (about 10 s) and tick 31 (about 30 s) reports failure through
     * onReconnectionFinished(false).
     */
    public final void startTimer() {
        // Stopping first means only one timer runs and the count restarts from 0.
        stopTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mElapsedTime++;
                if (mElapsedTime > AUTO_RECONNECTION_TIMEOUT) {
                    Logger.v(LOG_TAG, "Timeout");
                    onReconnectionFinished(false);
                } else if (mElapsedTime > SAFETY_WAIT) {
                    // Check whether we are connected again to the initial Livebox.
                    if (!isFinishing()) {
                        if (mPreviousLiveboxBssid != null) {
                            handleLiveboxDetectionNotification();
                        }
                    }
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, TIMER_PERIOD);
    }

    /**
     * Does nothing when no timer exists, and that includes skipping the count reset.
     */
    public final void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
            mTimer = null;
            mTimerTask = null;
            mElapsedTime = 0;
        }
    }

    /**
     * Called by GUI to indicate the operation finished.
     * @param success True if operation has succeeded, False otherwise.
     */
    public final void onOperationFinished(final boolean success) {
        // Because this is called from worker thread, activity could be in a non-valid state.
        Logger.i(LOG_TAG, "Wifi guest configuration result is " + success);
        // The timer and monitoring are stopped even when no operation is flagged; only the UI work
        // depends on the flag.
        stopTimer();
        WifiNetworkListManager.getInstance().stopMonitoring();
        if (mOperationInProgress) {
            // The UI work is posted to the main thread because this method is called from a worker
            // thread.
            runOnUiThread(() -> {
                setOperationInProgress(false);
                if (!isFinishing()) {
                    if (success) {
                        // Resume our activity's normal behaviour
                        mMonitorInstance.setData(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE, mWifiGuestData);
                        // On success, the merged data is published as the new guest state before
                        // leaving with a back press.
                        onBackPressed();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.wifi_advanced__error_request_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Logger.d(LOG_TAG, "Operation finished in background : ignored.");
                }
            });
        }
    }

    /**
     * Called once the auto-reconnection to the initial Livebox has ended.
     * @param result True if the device is connected again to the initial Livebox, False otherwise.
     */
    public final void onReconnectionFinished(final boolean result) {
        // Because this is called from worker thread, activity could be in a non-valid state.
        Logger.i(LOG_TAG, "Auto-reconnection result is " + result);
        stopTimer();
        WifiNetworkListManager.getInstance().stopMonitoring();
        if (mOperationInProgress) {
            runOnUiThread(() -> {
                // Dismisses the progress dialog before the result is handled.
                setOperationInProgress(false);
                if (!isFinishing()) {
                    if (result) {
                        // Reconnected: the merged guest data is pushed to the monitor so other
                        // listeners see the new state.
                        mMonitorInstance.setData(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE, mWifiGuestData);
                    } else {
                        // Reconnection failed: the startup sequence has to run again on next resume.
                        Companion.setShouldRunStartupOnResume(true);
                    }
                    // The activity closes whether or not reconnection worked.
                    finish();
                } else {
                    Logger.d(LOG_TAG, "Operation finished in background : ignored.");
                }
            });
        }
    }

    // Provide Wi-Fi data to the QR code management system
    @Override
    public final LiveboxWifiInfos getWiFiInfosByLinkType(ILiveboxDevice.LinkType freqType) {
        // freqType is not used: every call builds a new object from the guest data, or returns
        // null when there is none.
        LiveboxWifiInfos wifiInfos = null;
        if (mWifiGuestData != null) {
            wifiInfos = new LiveboxWifiInfos();
            wifiInfos.setSSID(mWifiGuestData.getSSID());
            wifiInfos.setSecurityMode(mWifiGuestData.getSecurityMode());
            wifiInfos.setAppliedSecurityKey(mWifiGuestData.getSecurityKey());
        }
        return wifiInfos;
    }

    private void loadStartupValues() {
        // Retrieve WifiGuestData and Wifi info
        if (mWifiGuestData == null) {
            // Reuses the value the monitor already holds, so the screen can start before any new
            // update arrives.
            final IMonitoredValue wifiGuest = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE);
            if (wifiGuest != null && wifiGuest.getValue() != null) {
                mWifiGuestData = (LiveboxWifiGuestData) wifiGuest.getValue();
            }
        }
        // Info is merged only while the data is not yet completed.
        if (mWifiGuestData != null && !mWifiGuestData.isCompleted()) {
            final IMonitoredValue wifiGuestInfos = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO);
            if (wifiGuestInfos != null && wifiGuestInfos.getValue() != null) {
                final LiveboxWifiInfosList wifiInfosList = (LiveboxWifiInfosList) wifiGuestInfos.getValue();
                Logger.d(LOG_TAG, "loadStartupValues - checkWifiGuestInfo");
                checkWifiGuestInfo(wifiInfosList);
            }
        }
    }

    private void initGUI() {
        if ((mWifiGuestData != null) && mWifiGuestData.isEnabled()) {
            // Guest WiFi is enabled: display current settings
            loadWiFiGuestCurrentSettingsFragment();

        } else {
            // Guest WiFi is not enabled: check user's first time connection to this feature
            Integer displayed = null;
            final String liveboxId = mConnectivityInstance.getLiveboxId();
            // Without a Livebox id no key can be built, so displayed stays null and the first-use
            // screen is shown.
            if ((liveboxId != null) && (liveboxId.length() > 0)) {
                final String key = String.format("WIFI_GUEST_FIRST_USE_DISPLAYED-%s", liveboxId);
                displayed = (Integer) mStorage.getNumberForKey(key);
            }
            // Only an exact match with this stored constant counts as first use done; any other
            // value, or no value, leads to the first-use screen.
            if ((displayed != null) && (displayed == 12114940)) {
                // First use already done - Guest WiFi is not enabled: Enable the guest WiFi
                loadWiFiGuestCreateOrModifyFragment(false);
            } else {
                // First use not yet done - Guest WiFi is not enabled: Show 1st WiFi guest screen
                loadWiFiGuestFirstUseFragment();
            }
        }
    }

    private void updateGui() {
        // Posting to the UI thread lets monitor callbacks on other threads refresh the fragments.
        runOnUiThread(() -> {
            // The progress display stays until mWifiGuestData exists and is completed.
            displayProgression(!isDataInitialized());

            // Only fragments that are currently attached are refreshed.
            if (mWiFiGuestDisplayFragment.isAdded()) {
                mWiFiGuestDisplayFragment.updateGui();
            }
            if (mWiFiGuestCreateOrModifyFragment.isAdded()) {
                mWiFiGuestCreateOrModifyFragment.updateGui();
            }
        });
    }

    private void handleLiveboxDetectionNotification() {
        final String wifiName = mConnectivityInstance.getSsid();
        // Both the BSSID match and a known Livebox are needed before reconnection counts as
        // successful.
        if (mConnectivityInstance.isCurrentLivebox(mPreviousLiveboxBssid) && (mConnectivityInstance.getLivebox() != null)) {
            Logger.i(LOG_TAG, "The device is connected again on the Wi-Fi network " + mPreviousLiveboxBssid);
            onReconnectionFinished(true);
        } else {
            // Wrong network: nothing changes, and the timer keeps checking until the timeout.
            Logger.i(LOG_TAG, "The device is connected to a new Wi-Fi network " + wifiName + ", " + mPreviousLiveboxBssid + " was expected.");
        }
    }

    // Implementation of IMonitorListener Interface
    // ******************************************************************

    @Override
    public final void onValueChanged(IMonitoredValue monitoredValue) {

        Logger.d(LOG_TAG, "Changed value received from the Monitor module:\n" + monitoredValue.toString());

        // Values with an error status are ignored, so the current data stays as it is.
        if (monitoredValue.getStatus().equals(ILiveboxRequest.LiveboxRequestError.NO_ERROR)) {
            switch (monitoredValue.getIdentifier()) {
                case VALUE_ID_WIFI_GUEST_STATE:
                    // Update the local WIFI Guest data
                    final LiveboxWifiGuestData wifiGuestData = (LiveboxWifiGuestData) monitoredValue.getValue();
                    if (wifiGuestData != null) {
                        // We won't override all data of mWifiGuestData as we maybe not done a refresh one of wifiGuestInfos.
                        if (mWifiGuestData != null) {
                            mWifiGuestData.setEnabled(wifiGuestData.isEnabled());
                            mWifiGuestData.setTimeLeft(wifiGuestData.getTimeLeft());
                            mWifiGuestData.setTimerDuration(wifiGuestData.getTimerDuration());
                            mWifiGuestData.setTimerProgressPercent(wifiGuestData.getTimerProgressPercent());
                        } else {
                            mWifiGuestData = wifiGuestData;

                            // Check if we have WifiGuestInfo to complete retrieving.
                            final IMonitoredValue wifiGuest = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO);
                            if (wifiGuest != null && wifiGuest.getValue() != null) {
                                final LiveboxWifiInfosList wifiInfosList = (LiveboxWifiInfosList) wifiGuest.getValue();
                                checkWifiGuestInfo(wifiInfosList);
                            }
                        }
                        updateGui();
                    }
                    break;
                case VALUE_ID_WIFI_GUEST_INFO:
                    checkWifiGuestInfo((LiveboxWifiInfosList) monitoredValue.getValue());
                    updateGui();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMonitoringStopped() {

    }

    // Implementation of WifiNetworkListManager.WifiNetworkListManagerListener
    // ******************************************************************
    @Override
    public final void onPrivateNetworkListChanged(final Collection<WifiAccessPoint> networkList) {

        // Ignored unless an auto-reconnection is pending; a null list is skipped.
        if (mStartAutoReconnection && (networkList != null)) {
            // Got event from WifiNetworkListManager that is an updated list of available networks.
            // Seek our initial Livebox in this list
            for (WifiAccessPoint wifiAccessPoint : networkList) {
                if ((wifiAccessPoint != null) && (wifiAccessPoint.isInRange()) && (wifiAccessPoint.getBssid() != null)) {
                    // A null mPreviousLiveboxBssid never matches, since equalsIgnoreCase returns
                    // false for null.
                    if (wifiAccessPoint.getBssid().equalsIgnoreCase(mPreviousLiveboxBssid)) {
                        // We found our's
                        Logger.v(LOG_TAG, "Found our BSSID in updated available network list.");
                        // Trying to force WiFi connection to it
                        final boolean result = WifiNetworkListManager.getInstance().reconnect(wifiAccessPoint);
                        if (result) {
                            Logger.v(LOG_TAG, "Trying to reconnect to our Livebox.");
                            // Cleared so that later list updates don't start another attempt while
                            // this one is pending; onConnectCompleted sets it again on failure.
                            mStartAutoReconnection = false;
                        } else {
                            Logger.v(LOG_TAG, "Cannot reconnect to our Livebox.");
                        }
                        // Stops at the first matching access point, whether or not reconnect was
                        // accepted.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onConnectCompleted(final INetworkInfo networkInfo, final ConnectionResult result) {
        // Called as result of the WifiNetworkListManager.reconnect() request
        if (result != ConnectionResult.SUCCESS) {
            Logger.v(LOG_TAG, "Reconnection failed. Try again on next network list update.");
            // Setting the flag again makes the next network list update retry.
            mStartAutoReconnection = true;
        }
    }

    private void checkWifiGuestInfo(final LiveboxWifiInfosList wifiData) {
        if (wifiData != null) {
            // The 2.4 GHz guest entry is preferred; the 5 GHz one is used only when it is missing.
            LiveboxWifiInfos liveboxWifiInfos = wifiData.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_GUEST_2_4GHZ);
            if (liveboxWifiInfos == null) {
                liveboxWifiInfos = wifiData.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_GUEST_5GHZ);
            }
            // If the guest data is still null the info is dropped here, and onValueChanged reads
            // it again when the state first arrives.
            if ((liveboxWifiInfos != null) && (mWifiGuestData != null)) {
                Logger.d(LOG_TAG, "checkWifiGuestInfo : ssid = " + liveboxWifiInfos.getSSID());
                mWifiGuestData.setSSID(liveboxWifiInfos.getSSID());
                mWifiGuestData.setSecurityKey(liveboxWifiInfos.getAppliedSecurityKey());
                mWifiGuestData.setSecurityMode(liveboxWifiInfos.getSecurityMode());
                // Marking the data completed ends the progress display and stops later merges from
                // loadStartupValues.
                mWifiGuestData.setCompleted(true);
            }
        }
    }

    private boolean isDataInitialized() {

        // True only after both the state value and the guest info value have been merged.
        return (mWifiGuestData != null) && (mWifiGuestData.isCompleted());
    }
}
