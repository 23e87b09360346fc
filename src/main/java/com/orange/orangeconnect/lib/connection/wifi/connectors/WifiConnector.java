/*
 * Runs one connect or disconnect attempt for a WifiNetwork by watching supplicant and
 * network-state broadcasts, guarded by a timeout, and lets subclasses turn the outcome into
 * network callbacks. _state holds the direction, mIsProcessRunning marks a live attempt and is
 * cleared by each ending path before it reports, so only one report is made. Supplicant events set
 * _supplicantSequenceStarted, which gates network events; a confirmed connection goes through
 * confirmConnectedState and finishPairingProcess to processConnectedResult, and a final
 * disconnection to processDisconnectedResult. Timer threads post back to the main-looper handler,
 * whose messages produce the timeout and cancel reports.
 */
package com.orange.orangeconnect.lib.connection.wifi.connectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork;
import com.orange.orangeconnect.lib.utilities.WifiTools;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class WifiConnector implements Handler.Callback {
    private static final String TAG = "WifiConnector";

    /**
     * Message codes read in handleMessage; each one becomes a single WifiNetwork callback.
     */
    public static final int MESSAGE_CONNECT_TIMEOUT = 1;
    public static final int MESSAGE_DISCONNECT_TIMEOUT = 2;
    public static final int MESSAGE_CANCEL_CONNECTION = 3;

    /**
     * Counted down on each network DISCONNECTED: from 2, the first leaves 1 and reassociates, the
     * second leaves 0 and ends the attempt, so one retry.
     */
    private static final int MAX_TRIES_CONNECTION = 2;

    public enum ConnectorState {
        NONE,
        CONNECTING,
        DISCONNECTING
    }

    Context _context;
    WifiNetwork _network;
    ConnectivityManager _osConnectivityManager;
    WifiManager _osWifiManager;
    /**
     * Set by supplicant activity; until it is true, network-state broadcasts are ignored.
     */
    Boolean _supplicantSequenceStarted = false;
    protected ConnectorState _state = ConnectorState.NONE;

    protected final int WIFI_DISCONNECTED_TIMEOUT = 20000;  // disconnection complete callback timeout, in milliseconds
    protected final int WIFI_CONNECTED_TIMEOUT = 20000;  // connection complete callback timeout, in milliseconds
    protected Timer _connectCompleteTimeout;
    protected Timer _disconnectCompleteTimeout;
    protected Handler _handler;
    protected Handler getHandler() { return _handler; }

    /**
     * True from connect or disconnect until the attempt ends; the busy guard and every ending path
     * read it.
     */
    private boolean mIsProcessRunning = false;
    private int mRemainingTries = 0;

    /**
     * Last values seen, so a broadcast repeating the same state is dropped.
     */
    SupplicantState _lastSupplicantState;
    NetworkInfo.DetailedState _lastDetailedState;

    public WifiConnector(Context context, WifiNetwork network) {
        _context = context;
        _network = network;
        _osConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        _osWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Seeds the detailed state from the active network, which may not be Wi-Fi; a first
        // broadcast equal to it is skipped.
        NetworkInfo networkInfo = _osConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            _lastDetailedState = networkInfo.getDetailedState();
            OLog.v(TAG, "Initial state: " + _lastDetailedState + "     (" + networkInfo.getTypeName() + ";" + networkInfo.getExtraInfo() + ")");
        }

        // Main-looper handler with this as callback, so handleMessage and posted runnables run on
        // the main thread whatever thread schedules them.
        _handler = new Handler(Looper.getMainLooper(), this);
    }

    private final BroadcastReceiver _supplicantStateChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                // -1 is the default when the extra is absent; every other code, authentication or
                // not, ends the attempt through onSupplicantError.
                int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                if (supplicantError != -1) {
                    if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                        onSupplicantError();
                    } else {
                        OLog.w(TAG, "Unhandled error code. Error is different than ERROR_AUTHENTICATING");
                        onSupplicantError();
                    }
                } else {
                    final SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    if (newState != _lastSupplicantState) {
                        _lastSupplicantState = newState;
                        onSupplicantStateChanged(newState);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver _wifiNetworkStateChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkState = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkState != null) {
                    NetworkInfo.DetailedState state = networkState.getDetailedState();
                    if (state != _lastDetailedState) {
                        OLog.v(TAG, "onReceive(NETWORK_STATE_CHANGED_ACTION) - State: " + state);
                        _lastDetailedState = state;
                        WifiInfo wifiInfo = null;
                        // WifiInfo is only read for CONNECTED; other states pass null.
                        if (state == NetworkInfo.DetailedState.CONNECTED) {
                            wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        }
                        onWifiNetworkStateChanged(networkState, state, wifiInfo);
                    }
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                OLog.v(TAG, "onReceive(CONNECTIVITY_ACTION)");
                confirmConnectedState();
            }
        }
    };

    /**
     * Reads isConnecting, so callers set _state before calling. One receiver object gets two
     * filters while connecting, and unregisterReceiver removes both.
     */
    public void registerReceiver() {
        OLog.v(TAG, "registerReceiver (" + _network.getName() + ";" + _network.getBssid() + ")");
        _context.registerReceiver(_supplicantStateChangedReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        _context.registerReceiver(_wifiNetworkStateChangedReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        if (isConnecting()) {
            _context.registerReceiver(_wifiNetworkStateChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void unregisterReceiver() {
        OLog.v(TAG, "unregisterReceiver (" + _network.getName() + ";" + _network.getBssid() + ")");
        _context.unregisterReceiver(_supplicantStateChangedReceiver);
        _context.unregisterReceiver(_wifiNetworkStateChangedReceiver);
    }

    /**
     * State is set before the timer and receivers because both choose their behaviour from
     * isConnecting.
     */
    public void connect()
    {
        OLog.v(TAG, "connect");
        if (mIsProcessRunning) {
            OLog.d(TAG, "    Busy: illegal call, do nothing");
            return;
        }
        _state = ConnectorState.CONNECTING;
        startTimeoutTimer();
        registerReceiver();
        mIsProcessRunning = true;
        mRemainingTries = MAX_TRIES_CONNECTION;
    }

    /**
     * Returns false when not connecting or no attempt is live. The timer is stopped before _state
     * becomes NONE because stopTimeoutTimer picks the connect timer only while CONNECTING.
     * CANCELLED is reported later through the handler.
     */
    public boolean cancelConnection() {
        if (_state != ConnectorState.CONNECTING) {
            return false;
        }
        if (mIsProcessRunning) {
            mIsProcessRunning = false;
            mRemainingTries = 0;
            OLog.v(TAG, "cancelConnection()");
            stopTimeoutTimer();
            unregisterReceiver();
            _state = ConnectorState.NONE;

            Message message = Message.obtain(_handler, MESSAGE_CANCEL_CONNECTION);
            _handler.sendMessage(message);
            return true;
        }
        return false;
    }

    public void disconnect()
    {
        OLog.v(TAG, "disconnect()");
        if (mIsProcessRunning) {
            OLog.d(TAG, "    Busy: illegal call, do nothing");
            return;
        }
        _state = ConnectorState.DISCONNECTING;
        startTimeoutTimer();
        registerReceiver();
        mIsProcessRunning = true;
        // A single try: the first network DISCONNECTED ends the attempt.
        mRemainingTries = 1;
    }

    /**
     * Reports KEY_ERROR directly through onConnectCompleted whatever the direction, and only if an
     * attempt is live.
     */
    protected void onSupplicantError() {
        OLog.w(TAG, "onSupplicantError: ERROR_AUTHENTICATING");

        if (mIsProcessRunning) {
            mIsProcessRunning = false;
            stopTimeoutTimer();
            unregisterReceiver();
            _supplicantSequenceStarted = false;
            _network.onConnectCompleted(ConnectionResult.KEY_ERROR, null);
        }
    }

    public boolean isConnecting(){
        return _state == ConnectorState.CONNECTING;
    }
    public boolean isDisconnecting(){
        return _state == ConnectorState.DISCONNECTING;
    }

    protected abstract void processConnectedResult(String connectedSSID);
    protected abstract void processDisconnectedResult();

    /**
     * Runs on the main looper after confirmConnectedState cleared the running flag. The SSID is
     * stripped by WifiTools.convertFromQuotedString and stays null when the OS gives no WifiInfo.
     */
    void finishPairingProcess() {
        stopTimeoutTimer();
        unregisterReceiver();

        WifiInfo wifiInfo = _osWifiManager.getConnectionInfo();
        String connectedSSID = null;
        if (wifiInfo != null) {
            connectedSSID = WifiTools.convertFromQuotedString(wifiInfo.getSSID());
        }

        OLog.v(TAG, "finishPairingProcess() - SSID: " + connectedSSID);
        processConnectedResult(connectedSSID);
    }

    void confirmConnectedState() {
        // Also drops later CONNECTIVITY_ACTION broadcasts after success, since the flag is cleared
        // before finishPairingProcess is posted.
        if (!mIsProcessRunning) {
            OLog.v(TAG, "confirmConnectedState() - Process not running");
            return;
        }
        OLog.v(TAG, "confirmConnectedState() - State: " + _lastDetailedState);
        // Continues on CONNECTED, on VERIFYING_POOR_LINK from API 16, on CAPTIVE_PORTAL_CHECK from
        // API 17, and on any state below API 16. Example: API 16 with CAPTIVE_PORTAL_CHECK returns
        // here, while API 17 with it goes on.
        if (_lastDetailedState != NetworkInfo.DetailedState.CONNECTED
                && Build.VERSION.SDK_INT >= 16
                && _lastDetailedState != NetworkInfo.DetailedState.VERIFYING_POOR_LINK
                && (Build.VERSION.SDK_INT < 17
                || _lastDetailedState != NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK)) {
            return;
        }
        boolean connected = false;
        // From API 23 any Wi-Fi network that is available and connected counts; below, only the
        // active network being Wi-Fi and CONNECTED.
        if (Build.VERSION.SDK_INT >= 23) {
            Network[] networks = _osConnectivityManager.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkInfo networkInfo = _osConnectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                            connected = true;
                            break;
                        }
                    }
                }
            }
        } else {
            NetworkInfo networkInfo = _osConnectivityManager.getActiveNetworkInfo();
            OLog.v(TAG, "confirmConnectedState() - Network: " + networkInfo);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                }
            }
        }
        if (connected) {
            // Cleared before posting so a second confirmation cannot post finishPairingProcess
            // twice.
            mIsProcessRunning = false;
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    finishPairingProcess();
                }
            });
        }
    }

    protected void onSupplicantStateChanged(SupplicantState newState)
    {
        OLog.v(TAG, "onSupplicantStateChanged. newState = " + newState);
        switch (newState) {
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                _network.onConnectionProgress(WifiNetwork.WifiConnectionState.SUPPLICANT_AUTHENTICATION);
                // Authentication progress is reported in either direction, but only a connect
                // marks the sequence as started.
                if (isConnecting()) _supplicantSequenceStarted = true;
                break;

            case ASSOCIATING:
                if (isConnecting()) {
                    _supplicantSequenceStarted = true;
                    _network.onConnectionProgress(WifiNetwork.WifiConnectionState.SUPPLICANT_ASSOCIATION);
                }
                break;

            // Marks the sequence started in any direction; while connecting it restarts the
            // connect timer, giving a fresh getConnectionTimeout window from completion for the
            // rest of the connection.
            case COMPLETED:
                _supplicantSequenceStarted = true;
                // we need to rearm the timeout timer here
                if (isConnecting()) {
                    OLog.v(TAG, "onSupplicantStateChanged. supplicant session completed, re-arming timeout timer");
                    stopTimeoutTimer();
                    startTimeoutTimer();
                }
                break;

            // Other supplicant states are ignored.
            case DISCONNECTED:
                _supplicantSequenceStarted = false;
                break;
        }
    }

    protected void onWifiNetworkStateChanged(NetworkInfo networkState, NetworkInfo.DetailedState state, WifiInfo wifiInfo)
    {
        OLog.v(TAG, "onWifiNetworkStateChanged() - newState = " + networkState);
        if (!_supplicantSequenceStarted) {
            OLog.v(TAG, "onWifiNetworkStateChanged() - Connection process not started, do nothing: " + state);
            return;
        }
        switch (state) {
            case CONNECTED:
                // Below API 23, confirmation comes only from CONNECTIVITY_ACTION.
                if (Build.VERSION.SDK_INT >= 23) {
                    confirmConnectedState();
                }
                break;

            case OBTAINING_IPADDR:
                _network.onConnectionProgress(WifiNetwork.WifiConnectionState.NETWORK_CONNECTING);
                break;

            // disconnected state
            case DISCONNECTED:
                if (mIsProcessRunning) {
                    // A disconnect starts with one try, so it always reaches the end branch here.
                    mRemainingTries--;
                    if (isConnecting() && mRemainingTries > 0) {
                        // unexpected disconnection while connecting: reassociate while tries remain
                        OLog.v(TAG, "onWifiNetworkStateChanged() - Unexpected disconnection, retry");
                        // The connect timer is stopped and restarted around reassociate so the
                        // retry gets a full timeout.
                        stopTimeoutTimer();
                        _osWifiManager.reassociate();
                        startTimeoutTimer();
                        return;
                    }
                    mIsProcessRunning = false;
                    stopTimeoutTimer();
                    unregisterReceiver();
                    processDisconnectedResult();
                }
                break;
        }
    }

    /**
     * Subclasses can override the connect timeout; the disconnect timeout stays fixed.
     */
    protected int getConnectionTimeout() {
        return WIFI_CONNECTED_TIMEOUT;
    }
    /**
     * Every state but CONNECTING, NONE included, uses the disconnect timer. Each call makes a new
     * Timer and overwrites the stored one, so callers stop the old timer first.
     */
    protected void startTimeoutTimer(){
        Timer timer = new Timer();
        if (isConnecting()) {
            OLog.v(TAG, "startTimeoutTimer: ConnectedTimeoutTask");
            timer.schedule(new ConnectedTimeoutTask(), getConnectionTimeout());
            _connectCompleteTimeout = timer;
        } else {
            OLog.v(TAG, "startTimeoutTimer: DisconnectedTimeoutTask");
            timer.schedule(new DisconnectedTimeoutTask(), WIFI_DISCONNECTED_TIMEOUT);
            _disconnectCompleteTimeout = timer;
        }
    }

    /**
     * Chooses the timer from the current state, so it must run before _state changes. Cancelling a
     * timer again has no effect, so a repeat call does no harm.
     */
    protected void stopTimeoutTimer() {
        Timer timer = null;
        if (isConnecting()) {
            timer = _connectCompleteTimeout;
            OLog.v(TAG, "stopTimeoutTimer: ConnectedTimeoutTask");
        } else {
            timer = _disconnectCompleteTimeout;
            OLog.v(TAG, "stopTimeoutTimer: DisconnectedTimeoutTask");
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Runs on the Timer's thread and only posts to the handler, so state is touched on the main
     * thread.
     */
    public class ConnectedTimeoutTask extends TimerTask {
        @Override
        public void run() {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    onConnectTimeout();
                }
            });
        }
    }

    public class DisconnectedTimeoutTask extends TimerTask {
        @Override
        public void run() {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    onDisconnectTimeout();
                }
            });
        }
    }

    void onDisconnectTimeout() {
        // Posted by the timer task to the main looper. It only unregisters and posts, leaving the
        // callback to handleMessage on the main looper.
        if (mIsProcessRunning) {
            mIsProcessRunning = false;
            stopTimeoutTimer();
            unregisterReceiver();
            Message message = Message.obtain(_handler, MESSAGE_DISCONNECT_TIMEOUT);
            _handler.sendMessage(message);
        }
    }

    /**
     * The running check discards a timeout that fires after the attempt ended by another path; the
     * report goes through handleMessage in a later main-looper turn.
     */
    void onConnectTimeout() {
        if (mIsProcessRunning) {
            mIsProcessRunning = false;
            stopTimeoutTimer();
            unregisterReceiver();
            Message message = Message.obtain(_handler, MESSAGE_CONNECT_TIMEOUT);
            _handler.sendMessage(message);
        }
    }

    /**
     * Returns true for every code, unknown ones included, so the handler does no further handling.
     */
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MESSAGE_CONNECT_TIMEOUT:
                OLog.d(TAG, "handleMessage: MESSAGE_CONNECT_TIMEOUT");
                _network.onConnectCompleted(ConnectionResult.WIFI_PAIRING_TIMEOUT, null);
                break;

            case MESSAGE_DISCONNECT_TIMEOUT:
                OLog.d(TAG, "handleMessage: MESSAGE_DISCONNECT_TIMEOUT");
                _network.onDisconnectCompleted();
                break;

            case MESSAGE_CANCEL_CONNECTION:
                OLog.v(TAG, "handleMessage: MESSAGE_CANCEL_CONNECTION");
                _network.onConnectCompleted(ConnectionResult.CANCELLED, null);
                break;
        }
        return true;
    }

}
