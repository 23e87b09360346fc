/*
 * Runs as a background Android service that merges Wi-Fi and mobile network events into one
 * ordered network list (mActiveNetworks) and one active network (mActiveNetwork), and drives
 * connection, disconnection and auto-connection. The two managers created in onCreate report back
 * through the client and listener callbacks; these update the shared list and active network, then
 * reach clients through posts on the main-loop handler. A switch from one connected Wi-Fi to
 * another happens in two steps: connect() stores the target and key and starts the disconnect, and
 * onDisconnectCompleted() finishes through continueConnect(). After a Wi-Fi connection, internet
 * checks feed onInternetConnectivityResponse, which can mark the network limited and arm a timer
 * that blacklists it and re-sends an auto-connect command to the service's own receiver.
 */
package com.orange.orangeconnect.lib.connection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.net.wifi.WifiConfiguration;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.orange.orangeconnect.lib.authentication.Authentication;
import com.orange.orangeconnect.lib.authentication.AuthenticationManager;
import com.orange.orangeconnect.lib.authentication.ResultDetail;
import com.orange.orangeconnect.lib.connection.exceptions.NetworkConnectException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiConfigurationFactoryException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiConfigurationFactoryInvalidKeyException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiDisabledException;
import com.orange.orangeconnect.lib.connection.internettest.IInternetConnectivityClient;
import com.orange.orangeconnect.lib.connection.internettest.InternetConnectivityChecker;
import com.orange.orangeconnect.lib.connection.internettest.InternetConnectivityCheckerFactory;
import com.orange.orangeconnect.lib.connection.mobile.IMobileManagerListener;
import com.orange.orangeconnect.lib.connection.mobile.MobileDataStatus;
import com.orange.orangeconnect.lib.connection.mobile.MobileManager;
import com.orange.orangeconnect.lib.connection.mobile.OCellLocation;
import com.orange.orangeconnect.lib.connection.monitoring.INetworkStatusMonitorListener;
import com.orange.orangeconnect.lib.connection.monitoring.NetworkState;
import com.orange.orangeconnect.lib.connection.strategy.AlternativeNetworkProvider;
import com.orange.orangeconnect.lib.connection.strategy.AutoConnectionEngine;
import com.orange.orangeconnect.lib.connection.strategy.DefaultOrderer;
import com.orange.orangeconnect.lib.connection.strategy.NetworkOrderer;
import com.orange.orangeconnect.lib.connection.wifi.OWifiManager;
import com.orange.orangeconnect.lib.device.BandwidthMonitor;
import com.orange.orangeconnect.lib.device.Device;
import com.orange.orangeconnect.lib.device.IDeviceListener;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manage the Mobile and Wifi network status events, and the connections themselves.
 * This object 'aggregates' informations from {@link MobileManager} and {@link OWifiManager}.
 * This background service is controlled by an instance of {@link OrangeConnectManager}.
 */
public class NetworkService extends Service implements INetworkManagerClient, IDeviceListener, IMobileManagerListener, INetworkStatusMonitorListener, IInternetConnectivityClient {
    public static final String TAG = "NetworkService";

    /**
     * Action strings of the command broadcasts; onStartCommand registers one receiver for all six
     * and routes on getAction(), and the service re-sends CONNECT_AUTO itself from its blacklist
     * paths.
     */
    public final static String SERVICE_COMMAND_CONNECT_AUTO = "com.orange.orangeconnect.lib.connection.NetworkService.CONNECT_AUTO";
    public final static String SERVICE_COMMAND_CONNECT_MOBILE = "com.orange.orangeconnect.lib.connection.NetworkService.CONNECT_MOBILE";
    public final static String SERVICE_COMMAND_CONNECT_ALTERNATIVE_NETWORK = "com.orange.orangeconnect.lib.connection.NetworkService.CONNECT_ALTERNATIVE_NETWORK";
    public final static String WIFI_NETWORK_KNOWN_WHEN_WIFI_OFF_NOTIFICATION = "com.orange.orangeconnect.lib.connection.NetworkService.WIFI_NETWORK_KNOWN_WHEN_WIFI_OFF_NOTIFICATION";
    public final static String FAVORITE_WIFI_AVAILABLE_WHEN_WIFI_OFF_NOTIFICATION = "com.orange.orangeconnect.lib.connection.NetworkService.FAVORITE_WIFI_AVAILABLE_WHEN_WIFI_OFF_NOTIFICATION";
    public static final String SERVICE_COMMAND_ENABLE_WIFI = "com.orange.orangeconnect.lib.connection.NetworkService.ENABLE_WIFI";

    /**
     * Delay in milliseconds, passed to Timer.schedule, between a failed internet check and the
     * limited-connection or blacklist task; a later successful check cancels the timer before it
     * fires.
     */
    private static final int LIMITED_CONNECTIVITY_DELAY = 15000;
    /**
     * Passed to checkInternetConnectivityAsync after a successful check, to request the next
     * periodic check on the active Wi-Fi.
     */
    private static final int INTERNET_CHECK_INTERVAL = 60000;
    /**
     * Bound on immediate re-checks: mInternetCheckCount is reset to 0 on a new connection, so the
     * first failure (count 1) re-checks and the second (count 2) stops retrying.
     */
    private static final int INTERNET_CHECK_FAILURE_MAX_TRIES = 2;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Every dispatch method iterates this set; as a HashSet it ignores duplicate registrations,
     * and its iteration order does not follow registration order.
     */
    private final Set<INetworkServiceClient> mClientSet = new HashSet<>();
    /**
     * Kept sorted by mNetworkOrderer with the highest-ordered network first: networksAdded inserts
     * in place, networkPropertiesChanged re-sorts, networksRemoved deletes; getOrderedNetworkList
     * exposes this same list object.
     */
    protected final List<Network> mActiveNetworks = new ArrayList<>();
    /**
     * Changed only through setActiveNetwork; during a Wi-Fi switch it already holds the target
     * network while the old one is still disconnecting.
     */
    protected Network mActiveNetwork;          // value: wifi, mobile or null (if none of the two)

    private BroadcastReceiver mBroadcastReceiver;
    // Classes requesting to disable the automatic wifi management
    private final Set<Class<?>> mDisableAutomaticWifiManagementRequestSet = new HashSet<>();

    // To track the main thread.
    private Thread mMainThread;                 // The main thread of the service
    /**
     * Bound to the looper of the thread that constructs the service; every notify method and the
     * auto-connect launcher post here, so client callbacks run on that thread even when triggered
     * from Timer threads.
     */
    private final Handler mMainLoopHandler = new Handler();

    /**
     * Filled on connection failures, network loss and limited connectivity; an entry is removed
     * when that network connects successfully.
     */
    public NetworkBlacklist mNetworkBlacklist = new NetworkBlacklist();

    protected MobileManager mMobileManager;
    protected OWifiManager mWifiManager;

    /**
     * Holds the key given to connect() while the old Wi-Fi disconnects, so onDisconnectCompleted
     * can hand it to continueConnect.
     */
    private String mCurrentSecurityKey;
    /**
     * Last valid cell seen by onCellIdChanged; compared by reference, not by value.
     */
    private OCellLocation mLastCellLocation;

    protected AlternativeNetworkProvider mAlternativenetworkProvider;
    protected AutoConnectionEngine mAutoConnectionEngine;
    protected NetworkOrderer mNetworkOrderer;
    protected Device mDevice;
    private OrangeConnectManager mOrangeConnectManager;
    protected BandwidthMonitor mBandwidthMonitor;

    /**
     * Cached so that managers created later start with the current value;
     * setApplicationOnForeground updates both this field and the managers.
     */
    private boolean mIsApplicationOnForeground = true;
    /**
     * True from a disconnect that reported it started until onDisconnectCompleted; while set, the
     * state-change handlers keep mActiveNetwork and the network-lost handler does nothing.
     */
    private boolean mDisconnectInProgress = false;
    /**
     * Set by disconnect() when leaving a network that was not auto-connected; the next
     * onNetworkStatusChanged consumes it and schedules auto-connect once.
     */
    private boolean mEvaluateAutoConnectOnNetworkStateChanged = false;
    /**
     * At most one pending limited-connectivity timer: each failed check cancels the previous timer
     * before arming a new one.
     */
    private Timer mLimitedConnectivityTimer = null;
    /**
     * Failed internet checks since the last connection result or Wi-Fi connected state; compared
     * with INTERNET_CHECK_FAILURE_MAX_TRIES.
     */
    private int mInternetCheckCount = 0;

    /**
     * Created lazily by getServicePreferences and shared by every instance of the service.
     */
    protected static ServicePreferences sServicePreferences;

    /**
     * Protected and static, so it can be assigned before first use;
     * getInternetConnectivityCheckerFactory creates a default only while it is still null.
     */
    protected static InternetConnectivityCheckerFactory sInternetConnectivityCheckerFactory;
    protected InternetConnectivityChecker mInternetConnectivityChecker;

    /**
     * Order matters: the configuration and device singletons exist before the managers, both
     * managers exist before the listeners cross-register (the mobile manager notifies both this
     * service and the Wi-Fi manager), and clients are registered before startNotifying. The
     * initial active network prefers Wi-Fi over mobile and is set before the mode branch, because
     * the private-wifi emulation reads mActiveNetwork to keep the connected SSID. The service is
     * published to the manager singleton only at the end.
     */
    @Override
    public void onCreate() {
        OLog.i(TAG, "Create main service");
        mMainThread = Thread.currentThread();

        createConfigurationManager();
        
        mDevice = Device.createInstance(this);

        mOrangeConnectManager = OrangeConnectManager.getInstance();
        mOrangeConnectManager.subscribeToConnectivityChangeNotification(this);

        mBandwidthMonitor = new BandwidthMonitor(getApplicationContext());

        createMobileManager();
        mMobileManager.registerMobileManagerListener(this);
        createWifiManager();
        mMobileManager.registerMobileManagerListener(mWifiManager);

        mAutoConnectionEngine = new AutoConnectionEngine(this);
        mAlternativenetworkProvider = new AlternativeNetworkProvider(this);
        mDevice.addListener(this);
        mNetworkOrderer = new DefaultOrderer();

        mMobileManager.registerClient(this);
        mWifiManager.registerClient(this);

        mMobileManager.startNotifying();
        mWifiManager.startNotifying();

        // Active network can be mobile
        Network activeWifiNetwork = mWifiManager.getActiveNetwork();
        if (activeWifiNetwork == null) {
            Network activeMobileNetwork = mMobileManager.getActiveNetwork();
            setActiveNetwork(activeMobileNetwork);
        } else {
            setActiveNetwork(activeWifiNetwork);
        }

        boolean isAutoConnectionEnabled = mOrangeConnectManager.isAutomaticConnectionModeSetAndEnabled();
        if (isAutoConnectionEnabled) {
            mWifiManager.allowOSProfilesDisable(true);
            mWifiManager.disableOSProfilesExceptConnectedIfAllowed();
        } else {
            emulateWifiOrangeV35x();
        }
        if (mActiveNetwork != null) {
            OLog.v(TAG, "mActiveNetwork detected on service start: " + mActiveNetwork);
            mActiveNetwork.setAutoConnected(isAutoConnectionEnabled);
            // An active network found at start gets an internet check like a fresh connection; its
            // answer comes back through onInternetConnectivityResponse.
            getInternetConnectivityChecker().checkInternetConnectivityAsync(mActiveNetwork, false);
        }

        // Set service as active
        mOrangeConnectManager.setActiveService(this);
        OLog.v(TAG, "onCreate() - End");
    }

    /**
     * Can run many times for one instance; the previous receiver is unregistered first so only one
     * receiver object is registered and each command is handled once. START_STICKY asks the system
     * to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OLog.v(TAG, "onStartCommand() - " + intent);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        // Catch commands sent by clients
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OLog.v(TAG, "mBroadcastReceiver.onReceive() - " + intent.getAction());

                // All commands, including the CONNECT_AUTO broadcasts the service sends to itself
                // after blacklisting, are dropped while the screen is off.
                if (!Device.getInstance().isScreenOn()) {
                    OLog.v(TAG, "mBroadcastReceiver: Screen off - ignoring command");
                    return;
                }

                if (intent.getAction().equals(SERVICE_COMMAND_CONNECT_MOBILE)) {
                    OLog.v(TAG, "    Connecting Mobile");
                    onConnectMobile();

                } else if (intent.getAction().equals(SERVICE_COMMAND_CONNECT_AUTO)) {
                    // A connection in progress is never interrupted by this command or by the
                    // alternative-network command below.
                    if (mActiveNetwork != null && mActiveNetwork.isConnecting()) {
                        OLog.v(TAG, "        mActiveNetwork state is currently CONNECTING. Aborting.");
                        return;
                    }
                    OLog.v(TAG, "    Forcing automatic connection");
                    if (mActiveNetwork != null) {
                        // blackListNetworkAndResetActiveNetwork rebroadcasts this command only for
                        // an active network that is not auto-connected, so after this flag is set
                        // a later failure of the same network does not send it again.
                        mActiveNetwork.setAutoConnected(true);
                    }
                    scheduleAutoConnectAlgorithmExecution();

                } else if (intent.getAction().equals(SERVICE_COMMAND_CONNECT_ALTERNATIVE_NETWORK)) {
                    if (mActiveNetwork != null && mActiveNetwork.isConnecting()) {
                        OLog.v(TAG, "    mActiveNetwork state is currently CONNECTING. Aborting.");
                        return;
                    }
                    OLog.v(TAG, "    Forcing connection to alternative network");

                    // getAlternativeNetwork may return null, in which case connect reports
                    // TECHNICAL_ERROR; forceCompute runs only after the connect request has been
                    // made.
                    INetworkInfo networkInfo = getAlternativeNetwork();
                    connect(networkInfo,
                            null, // security key
                            false // Manual connection
                    );

                    mAlternativenetworkProvider.forceCompute();

                } else if (intent.getAction().equals(WIFI_NETWORK_KNOWN_WHEN_WIFI_OFF_NOTIFICATION)) {
                    // The second argument of setWifiEnabled is false for the two Wi-Fi-off
                    // notification actions and true only for SERVICE_COMMAND_ENABLE_WIFI.
                    if (mWifiManager != null) {
                        // A known Wifi network is available, enable Wifi
                        mWifiManager.setWifiEnabled(true, false);
                    }

                } else if (intent.getAction().equals(FAVORITE_WIFI_AVAILABLE_WHEN_WIFI_OFF_NOTIFICATION)) {
                    if (mWifiManager != null) {
                        mWifiManager.setWifiEnabled(true, false);
                    }

                } else if (intent.getAction().equals(SERVICE_COMMAND_ENABLE_WIFI)) {
                    if (mWifiManager != null) {
                        mWifiManager.setWifiEnabled(true, true);
                    }
                }
            }
        };
        registerCommandReceiver(new IntentFilter(SERVICE_COMMAND_CONNECT_MOBILE));
        registerCommandReceiver(new IntentFilter(SERVICE_COMMAND_CONNECT_AUTO));
        registerCommandReceiver(new IntentFilter(SERVICE_COMMAND_CONNECT_ALTERNATIVE_NETWORK));
        registerCommandReceiver(new IntentFilter(WIFI_NETWORK_KNOWN_WHEN_WIFI_OFF_NOTIFICATION));
        registerCommandReceiver(new IntentFilter(FAVORITE_WIFI_AVAILABLE_WHEN_WIFI_OFF_NOTIFICATION));
        registerCommandReceiver(new IntentFilter(SERVICE_COMMAND_ENABLE_WIFI));

        return START_STICKY;
    }

    /**
     * On TIRAMISU and later the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
     * from other apps are not delivered to it; earlier versions use the plain registerReceiver
     * call.
     */
    private void registerCommandReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
     * Tears down roughly in reverse order of onCreate: the manager singleton forgets the service
     * first, then the receiver, any pending limited-connectivity timer and the device listener are
     * released, and each network manager is detached before its notifications stop.
     */
    @Override
    public void onDestroy() {
        OLog.i(TAG, "onDestroy()");
        mOrangeConnectManager.setActiveService(null);

        unregisterReceiver(mBroadcastReceiver);
        if (mLimitedConnectivityTimer != null) {
            mLimitedConnectivityTimer.cancel();
            mLimitedConnectivityTimer = null;
        }
        mDevice.removeListener(this);

        mWifiManager.unregisterClient(this);
        mWifiManager.stopNotifying();

        mMobileManager.unregisterMobileManagerListener(mWifiManager);
        mMobileManager.unregisterMobileManagerListener(this);
        mMobileManager.unregisterClient(this);
        mMobileManager.stopNotifying();

        mOrangeConnectManager.unsubscribeFromConnectivityChangeNotification(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // LocalBinder hands in-process callers the service object itself.
        return mBinder;
    }

    /**
     * Binder to access the current service instance.
     */
    public class LocalBinder extends Binder {
        public NetworkService getService() {
            return NetworkService.this;
        }
    }

    OrangeConnectManager getOrangeConnectManager() {
        return mOrangeConnectManager;
    }


    /**
     * Queries only the OM credential type; onConnectCompleted uses the no-argument overload
     * instead.
     */
    public Authentication.SetupState getHotspotCredentialsAvailability() {
        return AuthenticationManager.getInstance().getHotspotCredentialsAvailability(Authentication.Type.OM);
    }

    public BandwidthMonitor getBandwidthMonitor() {
        return mBandwidthMonitor;
    }

    public OCellLocation getLastCellLocation() {
        return mLastCellLocation;
    }
    /**
     * Returns the live sorted list rather than a snapshot, so callers see later inserts, removals
     * and re-sorts.
     */
    public List<Network> getOrderedNetworkList() {
        return mActiveNetworks;
    }

    public List<WifiConfiguration> getOSWifiConfigurationList() {
        List<WifiConfiguration> wifiConfigurationList = mWifiManager.getOSWifiManager().getConfiguredNetworks();
        // Fall back to the cached list when the OS returns none
        if (wifiConfigurationList != null) {
            return wifiConfigurationList;
        } else {
            return mWifiManager.getOSConfiguredListCache();
        }
    }

    /**
     * @return the selected network according to the criterias of the auto-connection algorithm
     */
    public INetworkInfo getBestAutoConnectableNetwork() {
        return mAutoConnectionEngine.computeSelectedNetwork();
    }

    public INetworkInfo getAlternativeNetwork() {
        return mAlternativenetworkProvider.computeSelectedNetwork();
    }

    public Network getActiveNetwork() {
        return mActiveNetwork;
    }

    /**
     * Compares by reference, so setting the same object again does not notify the manager; null is
     * a valid value and is pushed like any other change.
     */
    private void setActiveNetwork(Network activeNetwork) {

        if (activeNetwork != mActiveNetwork) {
            mActiveNetwork = activeNetwork;
            if (mOrangeConnectManager != null) {
                mOrangeConnectManager.setCurrentNetwork(mActiveNetwork);
            }
        }
    }

    /**
     * Mark the current application as 'On Foreground'. Important to properly monitor network status, and attempt for connections.
     *
     * @param enabled: true if On Foreground
     */
    void setApplicationOnForeground(boolean enabled) {
        // The managers may still be null if this runs before onCreate creates them; the cached
        // field is then read by createWifiManager and createMobileManager.
        mIsApplicationOnForeground = enabled;
        if (mWifiManager != null) {
            mWifiManager.setApplicationOnForeground(enabled);
        }
        if (mMobileManager != null) {
            mMobileManager.setApplicationOnForeground(enabled);
        }
    }

    protected InternetConnectivityChecker getInternetConnectivityChecker() {
        // Created once from the shared factory on first use and reused for the service's lifetime,
        // with this service as the client that receives responses.
        if ( mInternetConnectivityChecker == null ) {
            mInternetConnectivityChecker = getInternetConnectivityCheckerFactory().createConnectivityChecker(this);
        }
        return mInternetConnectivityChecker;
    }

    protected static InternetConnectivityCheckerFactory getInternetConnectivityCheckerFactory() {
        if ( sInternetConnectivityCheckerFactory == null ) {
            sInternetConnectivityCheckerFactory = new InternetConnectivityCheckerFactory();
        }
        return sInternetConnectivityCheckerFactory;
    }

    public static ServicePreferences getServicePreferences() {
        if ( sServicePreferences == null ) {
            sServicePreferences = new ServicePreferences();
        }
        return sServicePreferences;
    }

    /**
     * Networks that are connecting or connected are left untouched; after forgetting, the Wi-Fi
     * manager is asked to report a property change.
     */
    public void forgetNetwork(INetworkInfo info) {
        // Only for wifi
        if (info.isDisconnected()) {
            mWifiManager.forgetNetwork(info, true);
            mWifiManager.notifyNetworkPropertiesChanged();
        }
    }

    public void refreshWifiNetworks() {
        OLog.v(TAG, "refreshWifiNetworks");
        mWifiManager.forceWifiScan();
    }


    /**
     * A target already in CONNECTING state goes straight to continueConnect, skipping the checks
     * of the three-argument connect, which could reject it with WIFI_UNEXPECTED_PAIRING when it is
     * the active Wi-Fi. Both paths treat the request as manual.
     */
    public void connect(INetworkInfo info, String securityKey) {
        if (!info.isConnecting()) {
            connect(info, securityKey, false);
        } else {
            continueConnect(info, securityKey, false);
        }
    }


    /**
     * Decision order: a null target fails with TECHNICAL_ERROR; a connected target that is already
     * active succeeds at once; a connected target that is not active becomes active and succeeds,
     * provided an active network exists and is not connecting; a target that cannot connect fails
     * after the mobile list is refreshed. Otherwise an active connected or limited Wi-Fi is
     * disconnected first, an active connecting Wi-Fi rejects the request, and any other case
     * connects directly.
     */
    public void connect(INetworkInfo selectedNetworkInfo, String securityKey, boolean isAutoConnected) {
        if (selectedNetworkInfo == null) {
            OLog.w(TAG, "Selected network cannot connect (null network). Aborting.");
            notifyConnectCompleted(selectedNetworkInfo, ConnectionResult.TECHNICAL_ERROR, null);
            return;
        }

        OLog.v(TAG, "connect() - Target: " + selectedNetworkInfo.getName());

        // Already connected to the active network
        if (selectedNetworkInfo.isConnected() && selectedNetworkInfo == mActiveNetwork) {
            OLog.d(TAG, "connect() - Already connected to this network");
            notifyConnectCompleted(selectedNetworkInfo, ConnectionResult.SUCCESS, null);
            return;
        }

        // already connected but active should be changed ...
        if (selectedNetworkInfo.isConnected() &&
                selectedNetworkInfo != mActiveNetwork &&
                mActiveNetwork != null &&
                !mActiveNetwork.isConnecting()
                ){
            OLog.d(TAG, "connect() - Already connected to this network but must update activeNework.");
            setActiveNetwork((Network)selectedNetworkInfo);
            notifyConnectCompleted(selectedNetworkInfo, ConnectionResult.SUCCESS, null);
            return;
        }


        if (!selectedNetworkInfo.canConnect()) {
            OLog.i(TAG, "connect() - Selected network cannot connect (mostly caused by Mobile data disabled)");
            mMobileManager.updateMobileNetworkList();
            notifyConnectCompleted(selectedNetworkInfo, ConnectionResult.TECHNICAL_ERROR, null);
            return;
        }

        // Two-step path: the key is stored and the old Wi-Fi disconnect started, and the target
        // becomes active in CONNECTING state now; onDisconnectCompleted then calls continueConnect
        // with the stored key and the auto flag set here. If disconnect() returns false the flag
        // stays false and onDisconnectCompleted returns without continuing.
        if (mActiveNetwork != null && mActiveNetwork.isWifi()
                && (mActiveNetwork.isConnected() || mActiveNetwork.isConnectedLimited())) {
            // Check whether we are in the progress of disconnecting.
            if (!mDisconnectInProgress) {
                OLog.v(TAG, "connect() - Disconnected from network: " + mActiveNetwork.getName());
                mCurrentSecurityKey = securityKey;
                setDisconnectInProgress(mActiveNetwork.disconnect(this));

            } else {
                OLog.d(TAG, "connect() - Disconnect already in progress ???");
            }

            // Set new state
            setActiveNetwork((Network)selectedNetworkInfo);
            mActiveNetwork.setConnectionStatus(ConnectionStatus.CONNECTING);
            mActiveNetwork.setAutoConnected(isAutoConnected);
            mWifiManager.notifyNetworkPropertiesChanged();
            notifyNetworkListChanged();

        } else if (mActiveNetwork != null
                && mActiveNetwork.isWifi()
                && mActiveNetwork.isConnecting() ) {
            OLog.v(TAG, "connect() - Already connecting to network '" + mActiveNetwork.getName() + "', cancel");
            notifyConnectCompleted(selectedNetworkInfo, ConnectionResult.WIFI_UNEXPECTED_PAIRING, null);

        } else {
            continueConnect(selectedNetworkInfo, securityKey, isAutoConnected);
        }
    }

    /**
     * Makes the target active in CONNECTING state before calling its connect, so callbacks
     * arriving meanwhile already see it as the active network. Each failure resets it to
     * DISCONNECTED and goes through onConnectCompleted rather than notifyConnectCompleted, so the
     * network is also blacklisted, except WIFI_DISABLED, which is only reported. A null item does
     * nothing and reports nothing.
     */
    public void continueConnect(INetworkInfo selectedItem, String currentSecurityKey, boolean isAutoConnected) {
        if (selectedItem != null) {
            try {
                OLog.v(TAG, "continueConnect() -Target: " + selectedItem.getName());

                // First consider that the future active network is this one
                setActiveNetwork((Network)selectedItem);
                mActiveNetwork.setConnectionStatus(ConnectionStatus.CONNECTING);
                mActiveNetwork.connect(getApplicationContext(), currentSecurityKey, isAutoConnected, getOrderedNetworkList());
                notifyNetworkListChanged();

            } catch (WifiConfigurationFactoryInvalidKeyException wifiKeyErrorException) {
                // Trigger failure return
                OLog.i(TAG, "continueConnect() - Exception raised: " + wifiKeyErrorException);
                if ( mActiveNetwork != null ) {
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                // Both key-related exceptions map to KEY_ERROR, which onConnectCompleted
                // blacklists with reason KEY_ERROR.
                onConnectCompleted(selectedItem, ConnectionResult.KEY_ERROR, null);

            } catch (WifiConfigurationFactoryException wifiKeyErrorException) {
                // Trigger failure return
                OLog.i(TAG, "continueConnect() - Exception raised: " + wifiKeyErrorException);
                if ( mActiveNetwork != null ) {
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                onConnectCompleted(selectedItem, ConnectionResult.KEY_ERROR, null);

            } catch (NetworkConnectException networkConnectException) {
                // Trigger failure return
                OLog.i(TAG, "continueConnect() - Exception raised: " + networkConnectException);
                if ( mActiveNetwork != null ) {
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                // TECHNICAL_ERROR falls into the default branch of onConnectCompleted and is
                // blacklisted with reason ERROR_CNX.
                onConnectCompleted(selectedItem, ConnectionResult.TECHNICAL_ERROR, null);

            }catch (WifiDisabledException wifiDisabledEx){
                // Trigger failure return
                OLog.i(TAG, "continueConnect() - Exception raised: " + wifiDisabledEx);
                if ( mActiveNetwork != null ) {
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                onConnectCompleted(selectedItem, ConnectionResult.WIFI_DISABLED, null);
            }
        }
    }

    /**
     * Only the current active network can be cancelled; a null item, another network or an
     * INetworkInfo that is not a Network returns false.
     */
    public boolean cancelConnection(INetworkInfo networkInfo) {
        try {
            if (null != networkInfo) {
                Network network = (Network) networkInfo;
                if (network.equals(mActiveNetwork)) {
                    return network.cancelConnection();
                }
            }
        } catch (ClassCastException ex) {
        }
        return false;
    }

    /**
     * A null argument means the active network. The active network is cleared at once, before the
     * disconnect completes, so onDisconnectCompleted takes its no-target branch. Leaving a network
     * that was not auto-connected makes the next onNetworkStatusChanged schedule auto-connect.
     * Returns whether a disconnect is in progress, and false when there is no active network or
     * the item is another network.
     */
    public boolean disconnect(INetworkInfo networkInfo) {
        if (mActiveNetwork == null) {
            return false;
        }

        try {
            Network network = (null != networkInfo) ? (Network) networkInfo : null;
            if (null == network || network.equals(mActiveNetwork)) {
                setDisconnectInProgress(mActiveNetwork.disconnect(getApplicationContext()));
                if (!mActiveNetwork.isAutoConnected()) {
                    mEvaluateAutoConnectOnNetworkStateChanged = true;
                }
                setActiveNetwork(null);
                return mDisconnectInProgress;
            }
        } catch (ClassCastException ex) {
        }
        return false;
    }

    /**
     * Traffic statistics wrappers, overridable by subclasses
     */
    protected long getTrafficTotalTxBytes() {
        // Device-wide byte counts since boot as reported by TrafficStats, which returns
        // TrafficStats.UNSUPPORTED where a counter is unavailable.
        return TrafficStats.getTotalTxBytes();
    }

    protected long getTrafficTotalRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * Mobile-only counterparts of the totals above, with the same unsupported value.
     */
    protected long getTrafficMobileTxBytes() {
        return TrafficStats.getMobileTxBytes();
    }

    protected long getTrafficMobileRxBytes() {
        return TrafficStats.getMobileRxBytes();
    }

    /**
     * Execute auto-connection algo asap.
     */
    void scheduleAutoConnectAlgorithmExecution() {
        OLog.v(TAG, "scheduleAutoConnectAlgorithmExecution()");
        // Posting the same Runnable instance lets performAutoConnectAlgorithm drop the other
        // queued copies, so three triggers in one main-loop turn run the engine once when its
        // checks pass.
        mMainLoopHandler.post(mLauncherAutoConnectAlgorithm);
    }

    /**
     * Execute auto connection algorithm by triggering {@link AutoConnectionEngine} execution,
     * only when the screen is on and the automatic connection mode is set and enabled.
     */
    protected void performAutoConnectAlgorithm() {
        // These checks come before removeCallbacks, so when they fail each queued copy still runs
        // and returns here.
        if (!Device.getInstance().isScreenOn()
                || !mOrangeConnectManager.isAutomaticConnectionModeSetAndEnabled()) {
            OLog.v(TAG, "performAutoConnectAlgorithm() - cancel because screen is off or autoconnection mode not set or disabled");
            return;
        }

        mMainLoopHandler.removeCallbacks(mLauncherAutoConnectAlgorithm);
        mAutoConnectionEngine.perform();
    }

    /**
     * Instantiate Wifi manager for this service to enable Wifi network management.
     */
    protected void createWifiManager() {
        mWifiManager = new OWifiManager(this);
        mWifiManager.setApplicationOnForeground(mIsApplicationOnForeground);
    }

    /**
     * Instantiate Mobile manager for this service to enable Mobile network management.
     */
    protected void createMobileManager() {
        mMobileManager = new MobileManager(this);
        mMobileManager.setApplicationOnForeground(mIsApplicationOnForeground);
    }

    /**
     * Only forces the configuration singleton into existence before the other components are built
     * in onCreate.
     */
    protected void createConfigurationManager() {
        ConfigurationManager.getInstance();
    }

    /**
     * Connect to the first Mobile network of the list
     */
    protected void onConnectMobile() {
        // Picks the first mobile network of the sorted list, which is the highest-ordered one;
        // nothing happens when the list holds no mobile network.
        OLog.v(TAG, "onConnectMobile");

        // Active Mobile network
        for (Network network : mActiveNetworks) {
            if (network.isMobile()) {
                connect(network, null, false);
                break;
            }
        }
    }

/*
    The following code are related to the client notification process
 */
    /**
     * Executed the given task in the main (UI thread)
     *
     * @param command: the command to be executed in the main thread.
     */
    public final void runOnMainThread(Runnable command) {
        // mMainThread is set in onCreate; before that the comparison never matches and the command
        // is posted. On the main thread the command runs synchronously, so it is not deferred.
        if (Thread.currentThread() != mMainThread) {
            mMainLoopHandler.post(command);
        } else {
            command.run();
        }
    }

    public void registerClient(INetworkServiceClient client) {
        mClientSet.add(client);
    }

    public void unregisterClient(INetworkServiceClient client) {
        mClientSet.remove(client);
    }

    /**
     * Apply the automatic connection mode: when set, OS profiles may be disabled except the connected one;
     * otherwise the private wifi behavior is emulated.
     *
     * @param set true: automatic connection mode is looking to enabled
     */
    void setAutomaticConnectionMode(boolean set) {
        // Same branching as at the end of onCreate, applied when the mode changes at run time.
        OLog.v(TAG, "setAutomaticConnectionMode: " + set);
        if (set) {
            mWifiManager.allowOSProfilesDisable(true);
            mWifiManager.disableOSProfilesExceptConnectedIfAllowed();
        } else {
            emulateWifiOrangeV35x();
        }
    }

    /**
     * Enable all private wifi networks and delete public ones, keeping the connected wifi,
     * then forbid disabling OS profiles.
     */
    private void emulateWifiOrangeV35x() {
        // The SSID of the active Wi-Fi is passed so the connected network is kept; with a mobile
        // or no active network null is passed. Disabling OS profiles is forbidden afterwards, the
        // opposite of the automatic-mode branch.
        OLog.v(TAG, "emulateWifiOrangeV35x()");
        String selectedWifiNetworkSSID = null;
        if (mActiveNetwork != null && mActiveNetwork.isWifi()) {
            selectedWifiNetworkSSID = mActiveNetwork.getName();
        }
        mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(selectedWifiNetworkSSID);
        mWifiManager.allowOSProfilesDisable(false);
    }

/*
    The following code are related to the notification of information to client
 */

    /**
     * Notify various event to the clients
     */
    private final Runnable mLauncherAutoConnectAlgorithm = new Runnable() {
        // Single shared Runnable instances for the auto-connect launcher and the list dispatcher
        // are what allow removeCallbacks to find the queued posts.
        public void run() {
            performAutoConnectAlgorithm();
        }
    };

    private final Runnable mDispatcherNetworkListChanged = new Runnable() {
        public void run() {
            dispatchNetworkListChanged();
        }
    };

    void notifyNetworkListChanged() {
        OLog.v(TAG, "notifyNetworkListChanged() : Nb cLients = " + mClientSet.size());
        // Coalesced: dispatchNetworkListChanged removes the other queued posts of the same
        // Runnable, so five calls before the loop runs produce one onNetworkListChanged per
        // client.
        mMainLoopHandler.post(mDispatcherNetworkListChanged);
    }

    void dispatchNetworkListChanged() {
        mMainLoopHandler.removeCallbacks(mDispatcherNetworkListChanged);
        OLog.v(TAG, "dispatchNetworkListChanged() : Nb cLients = " + mClientSet.size());
        for (INetworkServiceClient client : mClientSet) {
            client.onNetworkListChanged();
        }
    }

    /**
     * Each call posts a new Runnable, so unlike list changes every connect result is delivered
     * separately and in posting order.
     */
    void notifyConnectCompleted(final INetworkInfo selectedItem, final ConnectionResult result, final ResultDetail detail) {
        mMainLoopHandler.post(new Runnable() {
            public void run() {
                dispatchConnectCompleted(selectedItem, result, detail);
            }
        });
    }

    void dispatchConnectCompleted(INetworkInfo selectedItem, ConnectionResult result, ResultDetail detail) {
        for (INetworkServiceClient client : mClientSet) {
            client.onConnectCompleted(selectedItem, result, detail);
        }
    }

    /**
     * Which client counts as first follows HashSet iteration order. If no client returns true,
     * including when there are none, the listener is confirmed with true; a null listener is
     * skipped.
     */
    void dispatchLogonConfirmationRequest(INetworkInfo selectedItem, Authentication.Type clientType, IConfirmationListener confirmationListener) {
        OLog.v(TAG, "dispatchLogonConfirmationRequest()");
        for (INetworkServiceClient client : mClientSet) {
            // Only the first client should take the confirmation into charge
            if (client.onLogonConfirmationRequired(selectedItem, clientType, confirmationListener)) {
                return;
            }
        }

        // No client handled the request: confirm by default
        if (confirmationListener != null) {
            confirmationListener.onConfirmAction(true);
        }
    }

    /**
     * Posted so clients hear of the SIM change on the main loop whatever thread reported it.
     */
    void notifyMobileSIMCardChanged(final String newImsi, final String oldImsi) {
        mMainLoopHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchMobileSIMCardChanged(newImsi, oldImsi);
            }
        });
    }

    void dispatchMobileSIMCardChanged(String newImsi, String oldImsi) {
        OLog.v(TAG, "dispatchMobileSIMCardChanged()");
        for (INetworkServiceClient client : mClientSet) {
            client.onMobileSIMCardChanged(newImsi, oldImsi);
        }
    }

    /**
     * Uses runOnMainThread, so when onConnectCompleted runs on the main thread clients get this
     * callback synchronously, before the connect result that was posted just earlier.
     */
    void notifyHotspotExternalAuthNeeded(final INetworkInfo networkInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchHotspotExternalAuthNeeded(networkInfo);
            }
        });
    }

    void dispatchHotspotExternalAuthNeeded(INetworkInfo networkInfo) {
        OLog.v(TAG, "notifyHotspotExternalAuthNeeded");
        for (INetworkServiceClient client : mClientSet) {
            client.onHotspotExternalAuthNeeded(networkInfo);
        }
    }


    /**
     * Wrappers to WifiManager and MobileManager - in order to protect against unexpected crash.
     */
    public boolean isWifiEnabled() {
        if (mWifiManager!=null) {
            return mWifiManager.isWifiEnabled();
        } else {
            return false;
        }
    }

    /**
     * Builds a new status object from the mobile manager on every call.
     */
    public MobileDataStatus getMobileStatus() {
        return new MobileDataStatus(mMobileManager);
    }

    public void setWifiEnabled(boolean enable, boolean top) {
        if (mWifiManager!=null) {
            mWifiManager.setWifiEnabled(enable, top);
        }
    }


    /**
     * Usually given the return value of a disconnect() call, so a disconnect that did not start
     * leaves the flag false.
     */
    public void setDisconnectInProgress(boolean disconnectInProgress) {
        mDisconnectInProgress = disconnectInProgress;

        OLog.v(TAG, "setting mDisconnectInProgress to '" + Boolean.toString(mDisconnectInProgress) + "'");
    }

    /**
     * Enable/Disable the application override over the "Automatic Wifi Management" of the OS.
     *
     * @param disableAutoWiFi Enable/Disable the auto Wifi
     * @param appClass        The application class
     */
    public void disableAutomaticWifiManagementApplicationOverride(boolean disableAutoWiFi, Class<?> appClass) {
        // Counts requests by class: the Wi-Fi manager override changes only when the set goes from
        // empty to non-empty or back. Example: A disables (override false), B disables (no call),
        // A re-enables (no call), B re-enables (override true). Adding the same class twice counts
        // once, and removing an unknown class does nothing.
        boolean wasEmpty = mDisableAutomaticWifiManagementRequestSet.isEmpty();

        // Register/Unregister the global disable
        if (disableAutoWiFi) {
            mDisableAutomaticWifiManagementRequestSet.add(appClass);
        } else {
            mDisableAutomaticWifiManagementRequestSet.remove(appClass);
        }

        if (!mDisableAutomaticWifiManagementRequestSet.isEmpty() && wasEmpty) {
            // One of the component require to disable the global automatic Wifi management
            mWifiManager.setAutomaticWifiManagementEnabledApplicationOverride(false);

        } else if (mDisableAutomaticWifiManagementRequestSet.isEmpty() && !wasEmpty) {
            // All components don't require the Automatic Wifi disable.
            mWifiManager.setAutomaticWifiManagementEnabledApplicationOverride(true);
        }
    }

    /* ****************************
        Network Manager Client API
    */

    /**
     * Resort the network list and notify interested clients that it has changed
     */
    @Override
    public void networkPropertiesChanged() {
        // A full re-sort is used because a property change may move any network; the reversed
        // comparator keeps higher-ordered networks first, matching networksAdded.
        NetworkComparator comparator = new NetworkComparator();
        Collections.sort(mActiveNetworks, comparator);

        notifyNetworkListChanged();
    }

    /**
     * Swaps the arguments so Collections.sort yields descending order: when the orderer gives
     * compare(A, B) > 0, A sorts before B.
     */
    class NetworkComparator implements Comparator<Network> {
        @Override
        public int compare(Network lhs, Network rhs) {
            return mNetworkOrderer.compare(rhs, lhs);
        }
    }

    /**
     * Each new network goes before the first listed network it compares greater than, else at the
     * end. The index skips only networks of different order, so with list [A, B] and a new N equal
     * to A but greater than B, N lands at index 0, before A. Any non-empty collection leads to a
     * notification and an auto-connect run.
     */
    @Override
    public void networksAdded(Collection<Network> addedNetworks) {
        boolean hasAdded = false;

        // Add all to the list
        for (Network networkToAdd : addedNetworks) {
            boolean added = false;
            int index = 0;
            for (Network network : mActiveNetworks) {
                int compare = mNetworkOrderer.compare(networkToAdd, network);
                if (compare > 0) {
                    mActiveNetworks.add(index, networkToAdd);
                    added = true;
                    hasAdded = true;
                    break;
                }
                // Networks of equal order do not move the insertion index
                if (compare != 0) {
                    index++;
                }
            }

            if (!added) {
                mActiveNetworks.add(networkToAdd);
                hasAdded = true;
            }
        }

        if (hasAdded) {
            notifyNetworkListChanged();

            // Could have new wifi
            scheduleAutoConnectAlgorithmExecution();
        }
    }

    /**
     * If the active network was removed it is cleared, and a connected mobile network, when
     * present, takes its place. Clients and auto-connect are triggered only when the list actually
     * changed, even if the active network was reset.
     */
    @Override
    public void networksRemoved(Collection<Network> removedNetworks) {
        boolean hasChanged = mActiveNetworks.removeAll(removedNetworks);

        if (mActiveNetwork != null && removedNetworks.contains(mActiveNetwork)) {
            OLog.w(TAG, "ActiveNetwork is in the removed network list, nullify mActiveNetwork");
            setActiveNetwork(null);

            // The removed network was the active one; maybe we have some mobile data left
            Network mobileNetwork = mMobileManager.getActiveNetwork();
            if (mobileNetwork!=null && mobileNetwork.isConnected()) {
                OLog.w(TAG, "Active wifi removed, setting active network to the already connected Mobile network");
                setActiveNetwork(mobileNetwork);
            }
        }

        if (hasChanged) {
            notifyNetworkListChanged();

            // Could have new wifi
            scheduleAutoConnectAlgorithmExecution();
        }
    }

    /**
     * Second half of a Wi-Fi switch begun in connect(); without a disconnect in progress the call
     * is ignored. If mActiveNetwork still holds a target it is connected with the stored key and
     * its own auto flag; if it was cleared, manual mode resets Wi-Fi to the private-wifi rules and
     * automatic mode does nothing.
     */
    @Override
    public void onDisconnectCompleted() {
        OLog.v(TAG, "onDisconnectCompleted");

        // Was there a disconnection going on ????
        if (!mDisconnectInProgress) {
            OLog.v(TAG, "onDisconnectCompleted() - No disconnection in progress ??? aborting");
            return;
        }

        // Setting disconnect state to false
        setDisconnectInProgress(false);

        if (mActiveNetwork != null) {
            // Continue the connection to the network selected before the disconnection
            OLog.v(TAG, "onDisconnectCompleted() - Continue connection to network: " + mActiveNetwork.getName());
            continueConnect(mActiveNetwork,
                    mCurrentSecurityKey,
                    mActiveNetwork.isAutoConnected() // the parameter (isAutoConnected) has been set in previous selection (manual or not), keep it for this connection
            );

        } else  {
            if (!mOrangeConnectManager.isAutomaticConnectionModeSetAndEnabled()) {
                // Automatic connection disabled: reset networks according to the "Private wifi" rules
                mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(null);
            }
        }
    }


    /**
     * Receives results from network callbacks and from continueConnect failures. Clients get the
     * result first through a post, the retry counter restarts for the new connection, and the
     * result then decides between clearing the blacklist, blacklisting with a reason, or nothing
     * for WIFI_DISABLED; a list change is always posted last.
     */
    @Override
    public void onConnectCompleted(INetworkInfo selectedItem, ConnectionResult result, ResultDetail detail) {
        OLog.v(TAG, "onConnectCompleted() - " + selectedItem.getName() + ": " + result + "; " + detail);

        notifyConnectCompleted(selectedItem, result, detail);

        mInternetCheckCount = 0;

        switch (result) {
            case SUCCESS:
                // a successful connection
                mNetworkBlacklist.removeBlackListedNetwork(selectedItem);

                // In case of an Hotspot, check that device has Credentials
                if (!selectedItem.isAutoConnected() && selectedItem.isHotspot()) {
                    // Only manual hotspot connections reach here. External auth is dispatched for
                    // P5 and OTHER hotspot types whatever the credentials, and for the OWA hotspot
                    // case only when credentials are neither GRANTED nor TO_BE_CONFIRMED.
                    SubBearerType hotspotType = selectedItem.getSubBearerType();
                    Authentication.SetupState hotspotCredentialsAvailability = AuthenticationManager.getInstance().getHotspotCredentialsAvailability();
                    boolean hasHotspotCredentials = (hotspotCredentialsAvailability == Authentication.SetupState.GRANTED) || (hotspotCredentialsAvailability == Authentication.SetupState.TO_BE_CONFIRMED);

                    // External authentication is needed for these hotspot types, or for an Orange hotspot without credentials
                    if (	(   hotspotType == SubBearerType.WIFI_HOTSPOT_P5
                            || hotspotType == SubBearerType.WIFI_HOTSPOT_OTHER
                            || (selectedItem.isOrangeHotspotWithOWA() && !hasHotspotCredentials))
                    ) {
                        OLog.v(TAG, "Manually connected to a Hotspot without credentials -> Dispatch information");
                        notifyHotspotExternalAuthNeeded(selectedItem);
                    }
                }

                //check internet connectivity
                if (selectedItem.isWifi()){
                    // The check targets mActiveNetwork rather than selectedItem; its answer
                    // returns through onInternetConnectivityResponse.
                    getInternetConnectivityChecker().checkInternetConnectivityAsync(mActiveNetwork, false);
                }

                break;

            case KEY_ERROR:
                blackListNetworkAndResetActiveNetwork(selectedItem, result, NetworkBlacklist.BlacklistReason.KEY_ERROR);
                break;

            case WIFI_DISABLED:
                break;

            case HOTSPOT_AUTH_KO:
            case HOTSPOT_AUTH_TIMEOUT:
                blackListNetworkAndResetActiveNetwork(selectedItem, result, NetworkBlacklist.BlacklistReason.WISPR_ERROR);
                break;

            default:
                blackListNetworkAndResetActiveNetwork(selectedItem, result, NetworkBlacklist.BlacklistReason.ERROR_CNX);
                break;
        }


        notifyNetworkListChanged();
    }

    /**
     * Copies the arguments into finals for the anonymous Runnable and defers the client round to
     * the main loop.
     */
    @Override
    public void onLogonConfirmationRequired(INetworkInfo network, Authentication.Type clientType, IConfirmationListener confirmationListener) {
        final INetworkInfo selectedItem = network;
        final Authentication.Type clientTypeFinal = clientType;
        final IConfirmationListener confirmation = confirmationListener;
        mMainLoopHandler.post(new Runnable() {
            public void run() {
                dispatchLogonConfirmationRequest(selectedItem, clientTypeFinal, confirmation);
            }
        });
    }

    /**
     * After blacklisting, a connected mobile network becomes active; otherwise, when the active
     * network was a manual choice, a CONNECT_AUTO broadcast asks this service's own receiver to
     * find a replacement. An auto-connected active network with no connected mobile gets no
     * further action here.
     */
    private void blackListNetworkAndResetActiveNetwork(INetworkInfo selectedNetwork, ConnectionResult result, NetworkBlacklist.BlacklistReason reason) {
        OLog.v(TAG, "blackListNetworkAndResetActiveNetwork: " + selectedNetwork);

        mNetworkBlacklist.blacklistNetwork(selectedNetwork, reason);

        Network mobileNetwork = mMobileManager.getActiveNetwork();
        if (mobileNetwork!=null && mobileNetwork.isConnected()) {
            OLog.v(TAG, "Setting active network to mobile network after wifi connection error");
            setActiveNetwork(mobileNetwork);
        } else if (mActiveNetwork!=null && !mActiveNetwork.isAutoConnected()) {
            // The broadcast passes through the command receiver, so it is dropped while the screen
            // is off or while the active network is connecting.
            sendBroadcast(new Intent(SERVICE_COMMAND_CONNECT_AUTO));
        }
    }

    /**
     * A limited OWA hotspot is dropped when the screen turns on. The connectivity refresh is
     * posted, so it runs on the main loop after this callback and after the disconnect request.
     */
    @Override
    public void onDeviceScreenOn() {
        OLog.v(TAG, "onDeviceScreenOn");
        // Disconnect from an Orange hotspot whose connectivity is limited
        if ( mActiveNetwork != null ) {
            if (mActiveNetwork.isOrangeHotspotWithOWA() && mActiveNetwork.isConnectedLimited()) {
                setDisconnectInProgress(mActiveNetwork.disconnect(this));
                // No target is left, so onDisconnectCompleted does not reconnect to this hotspot.
                setActiveNetwork(null);
            }
        }
        mMainLoopHandler.post(new Runnable() {
            @Override
            public void run() {
                getOrangeConnectManager().forceConnectivityStateUpdate();
            }
        });
    }

    @Override
    public void onDeviceScreenOff() {
    }

    /**
     * On shutdown Wi-Fi is reset to the private-wifi rules with no network kept, the same reset
     * used in manual mode.
     */
    @Override
    public void onDeviceShutdown() {
        mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(null);
    }

    // Network manager notification
    @Override
    public void onCellIdChanged(OCellLocation cellLocation) {
        // A new valid cell: the auto-connect algorithm is scheduled unless a connection is in progress.
        if (cellLocation != null && cellLocation.isValid()) {
            // Reference comparison: a different object for the same cell still counts as new and
            // notifies clients. Auto-connect is scheduled for every valid cell report, changed or
            // not, unless a connection is in progress.
            if (cellLocation != mLastCellLocation) {
                mLastCellLocation = cellLocation;
                notifyNetworkListChanged();
            }
            
            if (mActiveNetwork != null && mActiveNetwork.isConnecting()) {
                OLog.v(TAG, "onCellIdChanged() - mActiveNetwork state is currently CONNECTING: do nothing.");
                return;
            }

            OLog.v(TAG, "onCellIdChanged() - Search best network");
            scheduleAutoConnectAlgorithmExecution();
        }
    }

    /**
     * Non-short-circuit &, so isReady() of both managers is always called.
     */
    public boolean isReadyToPerformAutoConnection() {
        return (mMobileManager.isReady() & mWifiManager.isReady());
    }

    /**
     * Only a Wi-Fi network is applied here and a null result leaves the current value, whereas
     * onMobileManagerReady falls back to mobile and may set null.
     */
    @Override
    public void onWifiManagerReady() {
        // Set object already available from wifi
        OLog.v(TAG, "onWifiManagerReady");

        Network networkWifi = mWifiManager.getActiveNetwork();
        if (networkWifi != null) {
            setActiveNetwork(networkWifi);
        }
    }

    @Override
    public void onMobileManagerReady() {
        // Set object already available from wifi, or else from mobile
        OLog.v(TAG, "onMobileManagerReady");

        Network networkWifi = mWifiManager.getActiveNetwork();
        if (networkWifi != null) {
            setActiveNetwork(networkWifi);
        } else {
            setActiveNetwork(mMobileManager.getActiveNetwork());
        }
    }

    @Override
    public void onMobileSIMCardChanged(String newImsi, String oldImsi) {
        // Change detected because we have seen a new IMSI from the SIM card mounted on the device.
        OLog.v(TAG, "onMobileSIMCardChanged()");
        notifyMobileSIMCardChanged(newImsi, oldImsi);
    }

    public OWifiManager getWifiManager() {
        return mWifiManager;
    }

    /**
     * Both managers get the new state before the switch reads their active networks. DISCONNECTED
     * clears the active network only when no disconnect is in progress, it is neither connecting
     * nor connected, the mobile manager has no active network and mobile data is not usable. The
     * two CONNECTED cases leave mActiveNetwork alone during a disconnect, since it already holds
     * the connect() target; mobile also yields to a connecting network. Clients are notified in
     * every case.
     */
    @Override
    public void onNetworkStatusChanged(NetworkState state) {
        OLog.v(TAG, "onNetworkStatusChanged() - New state= " + state);
        OLog.v(TAG, "onNetworkStatusChanged() - Old active network: " + mActiveNetwork);

        mMobileManager.updateNetworkStatus(state);
        mWifiManager.updateNetworkStatus(state);

        switch (state) {
            case DISCONNECTED: {
                // Cancel any possibly running Wifi Limited checker
                getInternetConnectivityChecker().cancelPendingCheck();

                final boolean activeNetworkBusy = (mActiveNetwork != null
                        && (mActiveNetwork.isConnecting() || mActiveNetwork.isConnected()));
                if (!mDisconnectInProgress && !activeNetworkBusy && mMobileManager.getActiveNetwork() == null) {
                    MobileDataStatus mobileStatus = getMobileStatus();
                    // Keep the active network while mobile data is usable
                    if (mobileStatus.isSIMReady() && mobileStatus.isDataEnabled()
                            && mobileStatus.isTelephonyServiceUsable()) {
                        break;
                    }
                    OLog.v(TAG, "DISCONNECTED - reset active network");
                    setActiveNetwork(null);
                }
                break;
            }

            case CONNECTED_MOBILE: {
                final boolean activeNetworkConnecting = (mActiveNetwork != null && mActiveNetwork.isConnecting());
                if (!mDisconnectInProgress && !activeNetworkConnecting) {
                    // The active network is now Mobile
                    setActiveNetwork(mMobileManager.getActiveNetwork());
                }
                break;
            }

            case CONNECTED_WIFI:
                if (!mDisconnectInProgress) {
                    setActiveNetwork(mWifiManager.getActiveNetwork());
                    // A new Wi-Fi connection restarts the retry budget and gets an internet check,
                    // and the mobile auto-connection flag is reset.
                    mInternetCheckCount=0;
                    getInternetConnectivityChecker().checkInternetConnectivityAsync(mActiveNetwork, false);
                    mMobileManager.resetAutoConnectionFlag();
                }
                break;
            default:
                break;
        }

        OLog.v(TAG, "onNetworkStatusChanged() - New active network: " + mActiveNetwork);
        notifyNetworkListChanged();

        if (mEvaluateAutoConnectOnNetworkStateChanged) {
            // Set when disconnection has been initiated by user on non auto connected network.
            // If disconnected from non-auto network then start searching a new network asap.
            mEvaluateAutoConnectOnNetworkStateChanged = false;
            scheduleAutoConnectAlgorithmExecution();
        }
    }

    /**
     * Potential network lost detected on the active Wifi network.
     * If screen is on, blacklist it and trigger auto-connection or reset the OS-known networks state.
     * If screen is off, only reset the OS-known networks state in manual mode.
     */
    @Override
    public void onStatusMonitorPotentialNetworkLost() {
        OLog.v(TAG, "onStatusMonitorPotentialNetworkLost");
        if (mActiveNetwork != null &&
                mActiveNetwork.isWifi() &&
                !mActiveNetwork.isConnecting() &&
                !mDisconnectInProgress) {
            OLog.v(TAG, "    Network lost detected");
            if (Device.getInstance().isScreenOn()) {
                OLog.v(TAG, "        Screen on: blacklisting and start autoconnect or reset OS-known networks state");

                mWifiManager.onNetworkLost(mActiveNetwork);

                mNetworkBlacklist.blacklistNetworkImmediately(mActiveNetwork, true, NetworkBlacklist.BlacklistReason.NET_LOST);
                // The lost network is flagged auto-connected before auto-connect runs, as
                // SERVICE_COMMAND_CONNECT_AUTO does for the current network.
                mActiveNetwork.setAutoConnected(true);
                // Trigger auto-connect or reset

                if (mOrangeConnectManager.isAutomaticConnectionModeSetAndEnabled()) {
                    scheduleAutoConnectAlgorithmExecution();
                } else {
                    mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(null);
                }
            } else if (!mOrangeConnectManager.isAutomaticConnectionModeSetAndEnabled()) {
                OLog.v(TAG, "        Screen off/mode manual: reset OS-known networks state");
                mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(null);
            } else {
                OLog.v(TAG, "        Screen off/mode auto: no action on network loss");
            }
        } else {
            OLog.v(TAG, "    Currently connecting or disconnecting, this is not a network loss");
        }
    }


    @Override
    public void onWifiNetworkKnownWhenWifiOff() {
    }

    /**
     * Timer task on network that are connected with limited connectivity
     *
     * After the delay since Wifi Limited status has been detected
     *  - cancel the pending connectivity check
     *  - update network list with the Limited status
     */
    private class LimitedConnectionTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread; it only cancels the pending check and requests a list
         * change, which notifyNetworkListChanged moves to the main loop. The network is the one
         * active when the timer was armed and may no longer be active.
         */
        private final Network network;

        public LimitedConnectionTimerTask (Network network){
            this.network = network;
        }

        @Override
        public void run() {
            // Cancel pending connectivity check
            getInternetConnectivityChecker().cancelPendingCheck();


            if (network != null) {
                // Update the network list with limited network.
                notifyNetworkListChanged();
                OLog.v(TAG, "Limited connection - Network: " + network.getName());
            }
        }
    }

    /**
     * Armed for auto-connected, non-private Wi-Fi. It also runs on the Timer thread, blacklists
     * the network captured when armed and broadcasts CONNECT_AUTO, which the command receiver
     * handles only with the screen on and no connection in progress.
     */
    private class BlacklistTimerTask extends TimerTask {
        private final Network toBlacklist;

        public BlacklistTimerTask (Network network){
            this.toBlacklist = network;
        }
        @Override
        public void run() {
            // Cancel pending connectivity check
            getInternetConnectivityChecker().cancelPendingCheck();


            // Blacklist the limited network and trigger auto-connection.
            if (toBlacklist != null){
                OLog.v(TAG, "Limited connection - Blacklisting network and triggering auto-connection: " + toBlacklist.getName());
                mNetworkBlacklist.blacklistNetworkImmediately(toBlacklist, false, NetworkBlacklist.BlacklistReason.LIMITED_CNX);
                sendBroadcast(new Intent(SERVICE_COMMAND_CONNECT_AUTO));
            }

        }
    }

    /**
     * Responses for a network other than the active one are discarded. On failure: count the try,
     * mark Wi-Fi as PAIRED_WIFI_NO_INTERNET, re-sort, replace any armed timer, set
     * CONNECTED_LIMITED, and re-check while tries stay below the maximum, for Wi-Fi with the
     * screen on. On success: cancel the timer, restore CONNECTED_WIFI if needed and request the
     * next periodic check.
     */
    @Override
    public void onInternetConnectivityResponse(boolean internetAccess) {
        OLog.v(TAG, "onInternetConnectivityResponse() - internet access: " + internetAccess);

        // if Internet details do not concern active network, bypass their processing
        if ( mInternetConnectivityChecker != null && mActiveNetwork != mInternetConnectivityChecker.getContextNetwork()){
            OLog.v(TAG, "onInternetConnectivityResponse on a different network. Information is out of date, aborting processing");
        } else {
            if ( ! internetAccess) {
                // Example: after a connection the count is 0; the first failure makes it 1, below
                // 2, so a re-check is requested; the second makes it 2 and no re-check follows,
                // leaving only the armed timer.
                mInternetCheckCount++;
                // limited connectivity
                mWifiManager.updateNetworkStatus(NetworkState.PAIRED_WIFI_NO_INTERNET);
                networkPropertiesChanged();

                if (mActiveNetwork != null) {

                    // Cancelling here means only the latest failure's timer can fire, 15000 ms
                    // after that failure.
                    if (mLimitedConnectivityTimer != null) {
                        mLimitedConnectivityTimer.cancel();
                    }
                    if ( mActiveNetwork.isAutoConnected() && !mActiveNetwork.isPrivateWifi()) {
                        OLog.v(TAG, "Limited connection, arming trigger before blacklisting " + mActiveNetwork.getName());
                        mLimitedConnectivityTimer = new Timer();
                        mLimitedConnectivityTimer.schedule(new BlacklistTimerTask(this.mActiveNetwork), LIMITED_CONNECTIVITY_DELAY);
                    } else{
                        mLimitedConnectivityTimer = new Timer();
                        mLimitedConnectivityTimer.schedule(new LimitedConnectionTimerTask(this.mActiveNetwork), LIMITED_CONNECTIVITY_DELAY);
                    }

                    // Set limited connectivity network status
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.CONNECTED_LIMITED);

                    // Reschedule check if internet is available
                    if ( ( mInternetCheckCount < INTERNET_CHECK_FAILURE_MAX_TRIES ) && (mActiveNetwork != null)){
                        if (mActiveNetwork.isWifi() && Device.getInstance().isScreenOn()){
                            // Consider that Internet connections comes back after initial failures
                            getInternetConnectivityChecker().checkInternetConnectivityAsync(mActiveNetwork, true);
                        }
                    }
                }
            } else {
                if (mLimitedConnectivityTimer != null){
                    mLimitedConnectivityTimer.cancel();
                    mLimitedConnectivityTimer = null;

                }

                if (mActiveNetwork != null) {
                    // change status to connected when repairing before triggering reconnect.
                    if (mActiveNetwork.isWifi() && Device.getInstance().isScreenOn()){
                        if ( mActiveNetwork.getConnectionStatus() != ConnectionStatus.CONNECTED) {
                            mWifiManager.updateNetworkStatus(NetworkState.CONNECTED_WIFI);
                            notifyNetworkListChanged();
                        }

                        // Periodic monitoring continues only while the active network is Wi-Fi and
                        // the screen is on; otherwise this path requests no further check.
                        getInternetConnectivityChecker().checkInternetConnectivityAsync(mActiveNetwork, INTERNET_CHECK_INTERVAL);
                    }
                }
            }
        }
    }

}
