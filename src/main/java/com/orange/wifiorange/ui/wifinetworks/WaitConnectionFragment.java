/*
 * Waits for a Wi-Fi connection to the access point held by the WifiNetworkListManager singleton
 * and reports how it ended. onCreateView reads that access point and any saved finished flag.
 * onActivityCreated registers this fragment as a list-manager client and starts monitoring. It
 * then either connects at once or first turns Wi-Fi on and waits for the supplicant broadcast.
 * Each connect arms a 30 s timeout, and onConnectCompleted maps the manager's result to
 * fireSuccess or fireError. The shared mFinished flag lets only the first outcome run; outcomes
 * are posted on the main-looper handler, and close undoes every registration.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;
import com.orange.wifiorange.lib.WifiNetworkListManager;
import com.orange.wifiorange.lib.utils.WifiAccessPoint;
import com.orange.wifiorange.lib.utils.WifiTools;
import com.orange.wifiorange.ui.widget.AlertDialogFragment;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Lets the user wait for the connection to the box retrieved from the WifiNetworkListManager singleton.
 * - Registers to the wifi list manager to receive updates about the box that is being connected to.
 * - Enables Wi-Fi if needed, then asks the networks manager to connect.
 * <p>
 * Successful connection is notified through a callback and closes the activity.
 * If the user presses Cancel, the connection gets cancelled.
 */
public class WaitConnectionFragment extends AbstractToothpickFragment implements View.OnClickListener, WifiNetworkListManager.WifiNetworkListManagerListener {
    /**
     * Timeout in milliseconds (30 s). connect removes and re-arms it, so each attempt, retries
     * included, gets a full 30 s.
     */
    private static final int TIMEOUT_CONNECTION = 30000;
    private static final String TAG = WaitConnectionFragment.class.getSimpleName();
    /**
     * Bundle key for mFinished. A recreated fragment reads it and finishes the activity in
     * onViewStateRestored instead of connecting again.
     */
    private static final String KEY_FINISHED = "isFinished";
    /**
     * Passed to the error dialog as its request code. onActivityResult reacts only to this code
     * with RESULT_OK, calling onError(0).
     */
    private static final int REQUEST_CODE_ERROR = 4643;
    /**
     * Extra connect attempts allowed after KEY_ERROR. mRetryCount 0 gives a retry, 1 gives a
     * retry, 2 fires the key error, so a box answering KEY_ERROR every time is tried three times.
     */
    private static final int RETRY_MAX_COUNT = 2;

    private WifiAccessPoint mBox;
    private boolean mWifiEnabled = false;
    /**
     * Guards unregisterReceiver in close and onWifiConnectionChange, because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Set by the first fireSuccess or fireError, or by onDestroy. Later outcomes, retries and the
     * startup sequence check it and do nothing.
     */
    private boolean mFinished = false;
    /**
     * Created on the main looper in onCreateView, so timeouts, retries, outcomes and broadcast
     * handling all run on the UI thread. It stays null until then, hence the null checks in
     * connect and close.
     */
    private Handler mHandler;
    private int mRetryCount = 0;

    @Inject
    IGrdWifiNetworksManager mGrdWifiNetworksManager;

    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View convertView;
        String title;
        Button button;

        // Build from resources
        if (savedInstanceState != null) {
            // Restores whether the flow had already ended before the fragment was recreated.
            mFinished = savedInstanceState.getBoolean(KEY_FINISHED, false);
            Logger.v(TAG, "onCreateView() - Saved state, finished: " + mFinished);
        }
        // The retry budget starts over every time the view is created.
        mRetryCount = 0;
        mHandler = new Handler(Looper.getMainLooper());
        // May be null. The title then has no SSID and onActivityCreated starts no connection, so
        // the screen only waits until the user cancels.
        mBox = WifiNetworkListManager.getInstance().getAccessPoint();
        Logger.v(TAG, "onCreateView() - " + mBox);

        convertView = inflater.inflate(R.layout.waiting_one_step, container, false);
        // Header
        if (mBox != null) {
            title = getActivity().getString(R.string.fav_wait_connection_title, mBox.getSsid());
        } else {
            title = getActivity().getString(R.string.fav_wait_connection_title);
        }
        ((TextView) convertView.findViewById(R.id.wait_one_step_title)).setText(title);
        ((ImageView) convertView.findViewById(R.id.wait_one_step_image)).setImageResource(R.drawable.pairing_illustration);

        button = (Button) convertView.findViewById(R.id.wait_one_step_btn);
        button.setText(R.string.fav_wait_connection_cancel_bt);
        // A finished flow gets no click listener; onViewStateRestored closes the activity instead.
        if (mFinished) {
            convertView.setEnabled(false);
        } else {
            button.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!mFinished) {
            if (mBox != null) {
                // Registering and starting monitoring before connect ensures onConnectCompleted
                // can receive the result of the first attempt.
                WifiNetworkListManager.getInstance().registerClient(this);
                WifiNetworkListManager.getInstance().startMonitoring();
                if (WifiTools.isWifiEnabled(getActivity(), false)) {
                    connect();
                } else {
                    // The receiver is registered before Wi-Fi is enabled so the
                    // supplicant-connected broadcast cannot be missed. In that case connect
                    // happens later, in onWifiConnectionChange.
                    mReceiverRegistered = true;
                    getActivity().registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
                    WifiTools.enableWifi(getActivity(), false);
                }
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        getView().announceForAccessibility(getString(R.string.a11y_desc_connecting));
        // A fragment restored after its flow ended does not resume waiting; it closes the
        // activity.
        if (mFinished && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(KEY_FINISHED, mFinished);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Leaving before any outcome marks the flow finished, so pending retries and fire calls do
        // nothing. It also releases the registrations and cancels the connection only if the
        // network still reports connecting.
        if (!mFinished) {
            mFinished = true;
            close();
            INetworkInfo networkInfo = mBox != null ? mBox.getNetwork() : null;
            if ((networkInfo != null) && networkInfo.isConnecting()) {
                mGrdWifiNetworksManager.cancelConnection(networkInfo);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The error dialog was confirmed. onError(0) then pops this screen off the back stack;
        // calling close again here is harmless because of its guards.
        if (requestCode == REQUEST_CODE_ERROR && resultCode == Activity.RESULT_OK ) {
            onError(0);
        }
    }

    /*************/
    /** Actions **/
    /*************/

    @Override
    public void onClick(View source) {
        if (source.getId() == R.id.wait_one_step_btn) {
            // Disabling the button first prevents a second cancel request from a double tap.
            source.setEnabled(false);
            onCancel();
        }
    }

    /**************/
    /** Handlers **/
    /**************/

    Handler getHanler() {
        return mHandler;
    }

    /*************/
    /** Process **/
    /*************/

    void connect() {
        // Connect to box for a given amount of time
        if (mHandler != null) {
            // Removing the pending timeout first keeps at most one armed. The timeout is armed
            // even when the box is out of range and nothing was requested, so that case ends with
            // the default error after 30 s.
            mHandler.removeCallbacks(mTimeout);
        }
        if (mBox.isInRange()) {
            mGrdWifiNetworksManager.connect(mBox.getNetwork(), mBox.getKey());
        }
        if (mHandler != null) {
            mHandler.postDelayed(mTimeout, TIMEOUT_CONNECTION);
        }
    }

    void onWifiConnectionChange(Intent intent) {
        // Broadcasts posted before the receiver was unregistered are dropped here.
        if (!mReceiverRegistered) {
            return;
        }
        if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())) {
            if (intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) {
                // Once the supplicant reports connected, the receiver is no longer needed and the
                // connection attempt starts.
                getActivity().unregisterReceiver(mWifiReceiver);
                mReceiverRegistered = false;
                connect();
            } else if (mWifiEnabled) {
                // Disconnected
                fireError(R.string.fav_wait_connection_error_wifi);
            }
        }
    }


    /** Result Handling **/
    void fireSuccess() {
        // mFinished is set synchronously so that a timeout or manager result arriving in between
        // is ignored. onSuccess itself runs later as a main-thread message.
        if (!mFinished) {
            mFinished = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess();
                }
            });
        }
    }

    void onSuccess() {
        close();
        // The literal 2 has the same value as RESULT_TO_DASHBOARD in WiFiNetworkListActivity.
        getActivity().setResult(2);
        getActivity().finish();
    }

    void fireError(final int pMsg) {
        Logger.v(TAG, "fireError() - identifier: " + pMsg);
        // pMsg is a string resource id, or 0 for "no message"; onError tells the two apart.
        if (!mFinished) {
            mFinished = true;
            // Post on the main thread handler
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(pMsg);
                }
            });
        }
    }

    void onError(int identifier) {
        Logger.v(TAG, "onDiscoveryFailure()");
        close();
        // With a message, a dialog is shown only while resumed, because it cannot be committed
        // otherwise; when not resumed the activity just finishes. With 0 (for example after
        // CANCELLED or a confirmed dialog), the back stack is popped instead.
        if (identifier > 0) {
            if (getActivity() != null) {
                Logger.v(TAG, "onDiscoveryFailure() - Message: " + getActivity().getString(identifier));
            }
            if (isResumed()) {
                showErrorDialog(identifier);
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // No message: go back to the previous screen
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    void onCancel() {
        // Falls back to ending the flow directly when there is no box or the manager reports
        // nothing to cancel. When cancelConnection returns true, nothing else happens here; a
        // CANCELLED result in onConnectCompleted also leads to fireError(0).
        if (mBox == null || !mGrdWifiNetworksManager.cancelConnection(mBox.getNetwork())) {
            fireError(0);
        }
    }

    void close() {
        // Stop the connection timeout
        if (mHandler != null) {
            // Can be called more than once (onSuccess, onError, onDestroy). Each step is either
            // repeatable or guarded.
            mHandler.removeCallbacks(mTimeout);
        }
        WifiNetworkListManager.getInstance().unregisterClient(this);
        WifiNetworkListManager.getInstance().stopMonitoring();
        if (mReceiverRegistered) {
            // Requires the fragment to still be attached when the receiver is registered, since
            // getActivity() is dereferenced.
            getActivity().unregisterReceiver(mWifiReceiver);
            mReceiverRegistered = false;
        }
    }

    void showErrorDialog(int identifier) {
        // Passing this fragment and REQUEST_CODE_ERROR routes the dialog's result back to
        // onActivityResult.
        AlertDialogFragment.newInstance(this, REQUEST_CODE_ERROR, getString(R.string.fav_wait_connection_error_title),
                getString(identifier), R.string.btn_continue)
                .show(getActivity().getSupportFragmentManager(), getClass().getSimpleName());
    }

    /*****************/
    /** Broadcasters **/
    /*****************/

    private final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is handled as a separate main-thread message, so
            // onWifiConnectionChange sees mReceiverRegistered as it stands when that message runs.
            getHanler().post(new Runnable() {
                @Override
                public void run() {
                    onWifiConnectionChange(intent);
                }
            });
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Fires when no outcome arrived within TIMEOUT_CONNECTION of the last connect.
            fireError(R.string.fav_wait_connection_error_default);
        }
    };

    /**
     * Changes to the private network list do not affect this screen; only connection outcomes
     * matter.
     */
    @Override
    public void onPrivateNetworkListChanged(Collection<WifiAccessPoint> accessPoints) {
    }

    @Override
    public void onConnectCompleted(INetworkInfo networkInfo, ConnectionResult connectionResult) {
        Logger.v(TAG, "onConnectCompleted() - " + connectionResult);
        // A result for any other SSID ends the flow with the default error rather than being
        // ignored.
        if (TextUtils.equals(mBox.getSsid(), networkInfo.getName())) {
            switch (connectionResult) {
                case SUCCESS:
                    fireSuccess();
                    break;
                case KEY_ERROR:
                    // WPA errors are sometimes inconsistent, so the connection is retried up to RETRY_MAX_COUNT times.
                    if (!mFinished && (mRetryCount < RETRY_MAX_COUNT)) {
                        mRetryCount++;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mFinished) {
                                    Logger.v(TAG, "Connection retry #" + mRetryCount);
                                    connect();
                                }
                            }
                        }, 5000);
                    } else {
                        fireError(R.string.fav_wait_connection_error_key);
                    }
                    break;
                case CANCELLED:
                    // Cancellation not notified to the user as it has just been manually
                    // triggered by the user
                    fireError(0);
                    break;
                case WIFI_DISABLED:
                    fireError(R.string.fav_wait_connection_error_wifi);
                    break;
                case WIFI_UNEXPECTED_PAIRING:
                // Both unexpected pairing and technical errors show the same busy message.
                case TECHNICAL_ERROR:
                    fireError(R.string.fav_wait_connection_error_busy);
                    break;
                default:
                    fireError(R.string.fav_wait_connection_error_default);
                    break;
            }
        } else {
            // Network Info is no more the good one
            fireError(R.string.fav_wait_connection_error_default);
        }
    }

}
