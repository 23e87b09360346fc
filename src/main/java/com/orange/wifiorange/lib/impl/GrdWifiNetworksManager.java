package com.orange.wifiorange.lib.impl;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.orange.orangeconnect.lib.authentication.Authentication;
import com.orange.orangeconnect.lib.authentication.ResultDetail;
import com.orange.orangeconnect.lib.connection.ConfigurationManager;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.ConnectionStatus;
import com.orange.orangeconnect.lib.connection.IConfirmationListener;
import com.orange.orangeconnect.lib.connection.IGrdWifiNetworksManagerClient;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.orangeconnect.lib.connection.INetworkManagerClient;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.SecurityType;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.connection.exceptions.NetworkConnectException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiConfigurationFactoryException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiConfigurationFactoryInvalidKeyException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiDisabledException;
import com.orange.orangeconnect.lib.connection.monitoring.INetworkStatusMonitorListener;
import com.orange.orangeconnect.lib.connection.monitoring.NetworkState;
import com.orange.orangeconnect.lib.connection.monitoring.NetworkStatusMonitor;
import com.orange.orangeconnect.lib.connection.strategy.DefaultOrderer;
import com.orange.orangeconnect.lib.connection.strategy.NetworkOrderer;
import com.orange.orangeconnect.lib.connection.wifi.OWifiManager;
import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork;
import com.orange.orangeconnect.lib.device.Device;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class implements the {@link IGrdWifiNetworksManager} interface.
 * It provides an interface between the application and the android tools to manage wifi networks.
 * The main purpose is to manage the auto-join/connection to the selected wifi network
 */
@Singleton
public final class GrdWifiNetworksManager implements IGrdWifiNetworksManager
    , INetworkManagerClient
    , INetworkStatusMonitorListener {

    /**
     * Field and constructor comments below rest on the shown code; mActiveNetwork may be null at
     * any time, and every reader checks it before use.
     */
    private static final String LOG_TAG = GrdWifiNetworksManager.class.getName();

    // Context
    private final Context mContext;
    // Device
    protected Device mDevice;

    // network status monitor
    private final NetworkStatusMonitor mNetworkStatusMonitor;

    // The wifi manager
    private OWifiManager mWifiManager;

    // The registered clients
    private final Set<IGrdWifiNetworksManagerClient> mClientSet = new HashSet<>();

    // Active Network
    private Network mActiveNetwork;

    // Networks orderer
    private NetworkOrderer mNetworkOrderer;

    // active Network list
    private final List<Network> mActiveNetworks = new ArrayList<>();

    // Disconnection
    private boolean mDisconnectInProgress = false;

    // The current security key
    private String mCurrentSecurityKey;

    // Application on foreground ?
    private boolean mIsApplicationOnForeground = true;

    // Activity count
    private int mActivityCount = 0;

    // Monitoring
    private boolean mMonitoringRunning = false;

    /**
     * Constructor.
     *
     * @param context The current context.
     */
    @Inject
    public GrdWifiNetworksManager(Context context) {
        // Get the application context to make sure there are no leaks
        mContext = context.getApplicationContext();
        // Initialize the configuration manager
        createConfigurationManager();
        // Initialize the device
        mDevice = Device.createInstance(mContext);
        // Initialize the wifi manager
        createWifiManager();
        // Register client
        if (null != mWifiManager) {
            // Registration happens before the monitor and orderer exist, so a callback arriving
            // this early would find mNetworkOrderer still null.
            mWifiManager.registerClient(this);
        }
        // Create Network status monitor
        mNetworkStatusMonitor = new NetworkStatusMonitor(mContext);
        // Register this as client
        mNetworkStatusMonitor.registerListener(this);

        // Init network orderer
        mNetworkOrderer = new DefaultOrderer();

        // active on start
        setActiveNetwork(mWifiManager.getActiveNetwork());

        // force emulation of OrangeV3.5 mode
        emulateWifiOrangeV35x();

        // Detected
        if (mActiveNetwork != null) {
            Logger.v(LOG_TAG, "mActiveNetwork detected on service start: " + mActiveNetwork);
        }

    }

    /**
     * A network already connecting is resumed rather than restarted. Null is reported to clients
     * as TECHNICAL_ERROR.
     */
    @Override
    public void connect(INetworkInfo network, String securityKey) {
        if (network != null) {
            if (!network.isConnecting()) {
                connect(network, securityKey, false);
            } else {
                // should continue connect, not restart from the beginning
                continueConnect(network, securityKey, false);
            }
        } else {
            Logger.w(LOG_TAG, "Selected network cannot connect (null network). Aborting.");
            notifyConnectCompleted(null, ConnectionResult.TECHNICAL_ERROR);
        }
    }

    /**
     * Null means the active network. Returns false when nothing is active or the argument is not a
     * Network.
     */
    @Override
    public boolean disconnect(INetworkInfo networkToDisconnect) {
        boolean success = false;
        if (mActiveNetwork == null) {
            return false;
        }

        Network n = null;
        try {
            n = (Network) networkToDisconnect;
            if (n == null || n.equals(mActiveNetwork)) {
                // The active network is cleared even when disconnect() returns false. The return
                // value then reflects whether a disconnect is pending.
                setDisconnectInProgress(mActiveNetwork.disconnect(mContext));
                setActiveNetwork(null);
                success = mDisconnectInProgress;
            }
        } catch (ClassCastException e) {
            Logger.w(LOG_TAG, "failed to disconnect", e);
        }
        return success;
    }

    /**
     * Same as connect() without a key, so the key stored by the OS or factory is used.
     */
    @Override
    public void reconnect(INetworkInfo networkToReco) {
        if (networkToReco != null) {
            if (!networkToReco.isConnecting()) {
                connect(networkToReco, null, false);
            } else {
                // should continue connect, not restart from the beginning
                continueConnect(networkToReco, null, false);
            }
        } else {
            Logger.w(LOG_TAG, "Selected network cannot connect (null network). Aborting.");
            notifyConnectCompleted(null, ConnectionResult.TECHNICAL_ERROR);
        }
    }

    @Override
    public void startMonitoring() {
        // OS Specific
        if (null != mWifiManager) {
            // start monitoring
            mMonitoringRunning = true;
            mWifiManager.startNotifying();
        }
    }

    /**
     * The manager is told to stop only if startMonitoring() ran. The flag is reset either way.
     */
    @Override
    public void stopMonitoring() {
        // OS Specific
        if ((null != mWifiManager) && mMonitoringRunning) {
            // Stop monitoring
            mWifiManager.stopNotifying();

        }
        mMonitoringRunning = false;
    }

    @Override
    public void forgetNetwork(INetworkInfo network) {
        // network must not be null. Forgetting is ignored unless the network is disconnected.
        if (network.isDisconnected()) {
            if (null != mWifiManager) {
                // Remove the network
                mWifiManager.forgetNetwork(network, true);
                // have clean scan results
                mWifiManager.notifyNetworkPropertiesChanged();
            }
        }
    }

    @Override
    public boolean cancelConnection(INetworkInfo networkToCancel) {
        // Only the active network can be cancelled, and a non-Network argument returns false.
        boolean success = false;
        Network n = null;
        try {
            n = (Network) networkToCancel;
            if (n != null) {
                if (n.equals(mActiveNetwork)) {
                    success = n.cancelConnection();
                }
            }
        } catch (ClassCastException e) {
            Logger.w(LOG_TAG, "failed to cancel connection", e);
        }
        return success;
    }

    @Override
    public boolean isWifiEnabled() {
        return (null != mWifiManager) && mWifiManager.isWifiEnabled();
    }

    @Override
    public void setWifiEnabled(boolean wifiEnabled, boolean userRequest) {
        if (null != mWifiManager) {
            mWifiManager.setWifiEnabled(wifiEnabled, userRequest);
        }
    }

    @Override
    public List<Network> getOrderedNetworkList() {
        // Returns the live internal list, so callers see later insertions, removals and re-sorts.
        return mActiveNetworks;
    }

    /**
     * Returns null without a wifi manager. Falls back to the cached list when the OS returns null.
     */
    @Override
    public List<WifiConfiguration> getOSWifiConfigurationList() {
        List<WifiConfiguration> wifiConfigurations = null;
        if (null != mWifiManager) {
            wifiConfigurations = mWifiManager.getOSWifiManager().getConfiguredNetworks();
            if (wifiConfigurations == null) {
                // Return cache
                wifiConfigurations = mWifiManager.getOSConfiguredListCache();
            }
        }
        return wifiConfigurations;
    }

    @Override
    public void registerClient(IGrdWifiNetworksManagerClient client) {
        // Add client to the set of clients
        mClientSet.add(client);
    }

    @Override
    public void unregisterClient(IGrdWifiNetworksManagerClient client) {
        // Remove client from the set of clients
        mClientSet.remove(client);
    }

    @Override
    public void setApplicationOnForeground(boolean isApplicationOnForeground) {
        // Save flag
        mIsApplicationOnForeground = isApplicationOnForeground;
        // Pass value to wifi manager
        if (null != mWifiManager) {
            mWifiManager.setApplicationOnForeground(isApplicationOnForeground);
        }
    }

    @Override
    public void onActivityStarted() {
        // Foreground is set only on the 0 to 1 transition, so nested activity starts do not repeat
        // it.
        if (mActivityCount == 0) {
            // Set application on foreground
            setApplicationOnForeground(true);
        }
        mActivityCount++;
    }

    @Override
    public void onActivityStopped() {
        // The count never goes below 0, so an extra stop only re-sends background.
        if (mActivityCount > 0) {
            mActivityCount--;
        }
        if (mActivityCount == 0) {
            // Set application on background
            setApplicationOnForeground(false);
        }
    }

    @Override
    public SubBearerType determineSubBearerType(String aSsid, String aBssid, SecurityType aSecurityType) {
        SubBearerType subBearer = null;
        // Returns null when there is no wifi manager.
        if (null != mWifiManager) {
            // Do compute sub-bearer
            subBearer = WifiNetwork.determineSubBearerType(mWifiManager, aSsid, aBssid, aSecurityType);
        }
        return subBearer;
    }

    @Override
    public WifiNetwork getNewWifiNetworkInstance(String ssid, String bssid, String securityType, int frequency) {
        WifiNetwork network;
        if (null != mWifiManager) {
            network = new WifiNetwork(mWifiManager, ssid, bssid, securityType, frequency, false);
        } else {
            // Since mWifiManager is null here, both branches pass the same values. The last
            // argument is always false.
            network = new WifiNetwork(null, ssid, bssid, securityType, frequency, false);
        }

        return network;
    }

    @Override
    public OWifiManager getWifiManager() {
        return mWifiManager;
    }

    @Override
    public boolean isConnected() {
        // A limited connection also counts as connected.
        return (null != mActiveNetwork) && (mActiveNetwork.isConnected() || mActiveNetwork.isConnectedLimited());
    }

    @Override
    public void refreshNetworkStatus() {
        // Update network status
        mNetworkStatusMonitor.forceUpdate();
    }

    // Private methods

    private void createConfigurationManager() {
        ConfigurationManager.getInstance();
    }

    /**
     * The foreground flag starts as true, so the new manager begins in foreground mode until told
     * otherwise.
     */
    private void createWifiManager() {
        mWifiManager = new OWifiManager(mContext);
        mWifiManager.setApplicationOnForeground(mIsApplicationOnForeground);
    }

    /**
     * Only one of the branches below runs. A target is adopted as the active network either at
     * once or after an active Wi-Fi link has been dropped.
     */
    private void connect(INetworkInfo network, String securityKey, boolean autoConnection) {
        // We check if the user chose a network
        if (network == null) {
            Logger.w(LOG_TAG, "Selected network cannot connect (null network). Aborting.");
            notifyConnectCompleted(null, ConnectionResult.TECHNICAL_ERROR);
            return;
        }
        Logger.v(LOG_TAG, "connect() - Target: " + network.getName());
        // When we try to connect to a network that we are already connected to, just notify for success
        if (network.isConnected() && network == mActiveNetwork) {
            Logger.d(LOG_TAG, "connect() - Already connected to this network");
            notifyConnectCompleted(network, ConnectionResult.SUCCESS);
            return;
        }
        //  We can be in connected state && mActiveNetwork!=null before updating properly the device state
        else if (network.isConnected() && mActiveNetwork != null && !mActiveNetwork.isConnecting()) {
            //when a network is connected outside the sw lifecycle (ex:manual connection),
            //notification must be sent
            Logger.d(LOG_TAG, "connect() - Already connected to this network but must update activeNework.");
            setActiveNetwork((Network) network);
            notifyConnectCompleted(network, ConnectionResult.SUCCESS);
            return;
        }
        // Cannot connect to the selected network
        if (!network.canConnect()) {
            // Code de retour informant l'intégrateur que le mode data est désactivé
            Logger.i(LOG_TAG, "connect() - Selected network cannot connect (mostly caused by Mobile data disabled)");
            notifyConnectCompleted(network, ConnectionResult.TECHNICAL_ERROR);
            return;
        }

        // O.S is connected to a wifi network
        if (mActiveNetwork != null && mActiveNetwork.isWifi() && ((((Network) mActiveNetwork).isConnected()) ||
                mActiveNetwork.isConnectedLimited())) {
            // first disconnect
            if (false == mDisconnectInProgress) {
                Logger.v(LOG_TAG, "connect() - Disconnected from network: " + mActiveNetwork.getName());
                // Kept only for the deferred continueConnect. A direct connect does not overwrite
                // it.
                mCurrentSecurityKey = securityKey;
                // Disconnect the current connection
                setDisconnectInProgress(mActiveNetwork.disconnect(mContext));
                if (!mDisconnectInProgress) {
                    // no disconnection pending: connect now
                    continueConnect(network, securityKey, autoConnection);
                    return;
                }
            } else {
                Logger.d(LOG_TAG, "connect() - Disconnect already in progress ???");
            }
            // Set Active Network
            setActiveNetwork((Network) network);
            mActiveNetwork.setConnectionStatus(ConnectionStatus.CONNECTING);
            mActiveNetwork.setAutoConnected(autoConnection);
            if (null != mWifiManager) {
                // Notify as soon as possible that connection in progress
                // To reset bssid and rssi from OS ConnectionInfo
                mWifiManager.notifyNetworkPropertiesChanged();
            }
            notifyNetworkListChanged();
        }
        else if (mActiveNetwork != null && mActiveNetwork.isWifi() && mActiveNetwork.isConnecting()) {
            Logger.v(LOG_TAG, "connect() - Already connecting to network '" + mActiveNetwork
                    .getName() + "', cancel");

            notifyConnectCompleted(network, ConnectionResult.WIFI_UNEXPECTED_PAIRING);

        } else {
            // no active network: connect now
            continueConnect(network, securityKey, autoConnection);
        }

    }

    /**
     * Continue connection after disconnection.
     *
     * @param network Network to connect to.
     */
    private void continueConnect(INetworkInfo network, String securityKey, boolean autoConnection) {
        // A null network is ignored silently here. The public entry points report it themselves. A
        // non-Network argument is not caught and fails on the cast.
        if (network != null) {
            try {
                // Connect to network
                Logger.v(LOG_TAG, "continueConnect() -Target: " + network.getName());
                // Set Active Network
                setActiveNetwork((Network) network);
                mActiveNetwork.setConnectionStatus(ConnectionStatus.CONNECTING);
                // Connect
                mActiveNetwork.connect(mContext, securityKey, autoConnection, getOrderedNetworkList());
                notifyNetworkListChanged();
            } catch (WifiConfigurationFactoryInvalidKeyException e) {
                Logger.i(LOG_TAG, "continueConnect() - Exception raised: " + e);
                if (null != mActiveNetwork) {
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                // Going through onConnectCompleted sends clients both the result and a
                // list-changed notification.
                onConnectCompleted(network, ConnectionResult.KEY_ERROR, null);
            } catch (WifiConfigurationFactoryException e) {
                Logger.i(LOG_TAG, "continueConnect() - Exception raised: " + e);
                if (null != mActiveNetwork) {
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                onConnectCompleted(network, ConnectionResult.KEY_ERROR, null);
            } catch (NetworkConnectException e) {
                Logger.i(LOG_TAG, "continueConnect() - Exception raised: " + e);
                if (null != mActiveNetwork) {
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                onConnectCompleted(network, ConnectionResult.TECHNICAL_ERROR, null);
            } catch (WifiDisabledException e) {
                Logger.i(LOG_TAG, "continueConnect() - Exception raised: " + e);
                if (null != mActiveNetwork) {
                    mActiveNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                onConnectCompleted(network, ConnectionResult.WIFI_DISABLED, null);
            }
        }

    }

    /**
     * Set the currently connected network.
     *
     * @param network Network.
     */
    private void setActiveNetwork(Network network) {
        // Reference comparison. Null is accepted and clears the active network.
        if (network != mActiveNetwork) {
            mActiveNetwork = network;
        }
    }

    /**
     * Set disconnectInProgress
     *
     * @param disconnectInProgress boolean to set
     */
    private void setDisconnectInProgress(boolean disconnectInProgress) {
        mDisconnectInProgress = disconnectInProgress;
        Logger.v(LOG_TAG, "setting mDisconnectInProgress to '" + Boolean
                .toString(mDisconnectInProgress) + "'");
    }

    /**
     * Force enable private networks and remove public networks, emulating V3.5.
     */
    private void emulateWifiOrangeV35x() {
        Logger.v(LOG_TAG, "emulateWifiOrangeV35x()");
        String wifiName = null;
        if (mActiveNetwork != null && mActiveNetwork.isWifi()) {
            wifiName = mActiveNetwork.getName();
        }
        mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(wifiName);

        // do not allow OS profiles to be disabled
        mWifiManager.allowOSProfilesDisable(false);
    }

    /**
     * Notify clients of the connection result.
     *
     * @param network the network
     * @param result  the result
     */
    private void notifyConnectCompleted(INetworkInfo network, ConnectionResult result) {
        // Iterate over clients
        IGrdWifiNetworksManagerClient client;
        // A client registering or unregistering from inside its callback changes the set during
        // iteration and causes ConcurrentModificationException. The order in which clients are
        // notified is unspecified.
        for (Iterator<IGrdWifiNetworksManagerClient> iterator = mClientSet.iterator(); iterator.hasNext(); ) {
            client = iterator.next();
            // Notify
            client.onConnectCompleted(network, result);
        }
    }

    /**
     * Notify clients that the network list has changed.
     */
    void notifyNetworkListChanged() {
        Logger.v(LOG_TAG, "notifyNetworkListChanged() : Nb cLients = " + mClientSet.size());

        // Iterate over clients
        IGrdWifiNetworksManagerClient client;
        for (Iterator<IGrdWifiNetworksManagerClient> iterator = mClientSet.iterator(); iterator.hasNext(); ) {
            client = iterator.next();
            // Notify
            client.onNetworkListChanged();
        }
    }

    // INetworkManagerClient implementation
    @Override
    public void networksAdded(Collection<Network> networks) {
        // Only an insertion inside the ordered list triggers the list change notification
        boolean hasBeenAdded = false;

        for (Network newNetwork : networks) {
            int i = 0;
            boolean inserted = false;
            // The list is modified only right before a break, so the iterator is never used after
            // the change.
            for (Iterator<Network> iterator = mActiveNetworks.iterator(); ; ) {
                if (!iterator.hasNext()) {
                    break;
                }
                Network currentNetwork = iterator.next();
                int comparaison = mNetworkOrderer.compare(newNetwork, currentNetwork);
                // A tie neither inserts nor advances i, so a later insertion goes ahead of the
                // tied entries.
                if (comparaison > 0) {
                    // we have found the placement for the new network
                    mActiveNetworks.add(i, newNetwork);
                    hasBeenAdded = true;
                    inserted = true;
                    break;
                } else if (comparaison < 0) {
                    i++;
                }
            }

            if (!inserted) {
                // we reach last position of the active networks: we can add the network without any orderer
                mActiveNetworks.add(newNetwork);
                hasBeenAdded = true;
            }
        }
        if (hasBeenAdded) {
            notifyNetworkListChanged();
        }
    }

    @Override
    public void networksRemoved(Collection<Network> networks) {
        // Clients are notified only if the list actually changed. The active network is still
        // cleared if it was among those passed, even when it was not in the list.
        boolean removed = mActiveNetworks.removeAll(networks);
        if (mActiveNetwork != null && networks.contains(mActiveNetwork)) {
            Logger.w(LOG_TAG, "ActiveNetwork is in the removed network list, nullify mActiveNetwork");
            setActiveNetwork(null);
        }
        if (removed) {
            notifyNetworkListChanged();
        }
    }

    @Override
    public void networkPropertiesChanged() {
        // Re-sort the list and notify observers that the network list has changed
        NetworkComparator networkComparator = new NetworkComparator();
        // Full re-sort using the reversed comparator, so the order matches networksAdded.
        // Collections.sort is stable, so ties keep their relative order.
        Collections.sort(mActiveNetworks, networkComparator);
        notifyNetworkListChanged();
    }

    @Override
    public void onConnectCompleted(INetworkInfo network, ConnectionResult result, ResultDetail resultDetail) {
        // network must not be null here, since getName() is called on it.
        Logger.v(LOG_TAG, "onConnectCompleted() - " + network.getName() + ": " + result);
        // Forward
        notifyConnectCompleted(network, result);
        //refresh network list
        notifyNetworkListChanged();
    }

    @Override
    public void onDisconnectCompleted() {
        Logger.v(LOG_TAG, "onDisconnectCompleted");
        // Acts only when a disconnect was started by this class. Unsolicited disconnect events are
        // logged and ignored.
        if (!mDisconnectInProgress) {
            //in this case we have no connection in progress but still a disconnection ?
            //it's suspicious
            Logger.v(LOG_TAG, "onDisconnectCompleted() - No disconnection in progress ??? aborting");
        } else {
            // disconnection completed
            setDisconnectInProgress(false);

            if (mActiveNetwork != null) {
                Logger.v(LOG_TAG, "onDisconnectCompleted() - Continue connection to network: " + mActiveNetwork.getName());
                // finish the connection
                continueConnect(mActiveNetwork, mCurrentSecurityKey, mActiveNetwork.isAutoConnected());
            } else {
                if (null != mWifiManager) {
                    // We are disconnecting from ALL networks
                    // Re-enable other wifi networks
                    mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(null);
                }
            }
        }
    }

    @Override
    public void onWifiManagerReady() {
        Logger.v(LOG_TAG, "onWifiManagerReady");

        if (null != mWifiManager) {
            Network network = mWifiManager.getActiveNetwork();
            // Only ever sets the active network, never clears it.
            if (network != null) {
                setActiveNetwork(network);
            }
        }
    }

    @Override
    public void onMobileManagerReady() {
        // Nothing to do for now
    }

    @Override
    public void onMobileSIMCardChanged(String oldIMSI, String newIMSI) {
        // Nothing to do for now
    }

    @Override
    public void onWifiNetworkKnownWhenWifiOff() {
        // Nothing to do for now
    }

    // INetworkStatusMonitorListener Implementation
    @Override
    public void onNetworkStatusChanged(NetworkState currentState) {
        Logger.v(LOG_TAG, "onNetworkStatusChanged() - New state= " + currentState);

        Logger.v(LOG_TAG, "onNetworkStatusChanged() - Old active network: " + mActiveNetwork);

        // notify network changes
        mWifiManager.updateNetworkStatus(currentState);

        switch (currentState) {
            case CONNECTED_WIFI:
                // Reset active network
                if (!mDisconnectInProgress) {
                    // We are not in a disconnection/connection process,
                    // and we are notified of a new network being connected
                    // so check it to tell the UI
                    setActiveNetwork(mWifiManager.getActiveNetwork());
                }
                break;
            // Mobile data taking over clears the active network, unless a Wi-Fi connect or
            // disconnect is underway.
            case CONNECTED_MOBILE:
                // Reset active network, just to update the UI
                boolean isNetworkConnecting = false;
                if (mActiveNetwork != null && mActiveNetwork.isConnecting()) {
                    isNetworkConnecting = true;
                }
                // Set active network to null if disconnection is not in progress AND active network not connecting
                if (!mDisconnectInProgress && !isNetworkConnecting) {
                    setActiveNetwork(null);
                }
                break;
            // Unlike the mobile case, an already connected network is also kept.
            case DISCONNECTED:
                // keep the active network while a connection is in progress or established
                boolean isPropConnecting = false;
                if (mActiveNetwork != null &&
                        (mActiveNetwork.isConnecting() || mActiveNetwork.isConnected())) {
                    isPropConnecting = true;
                }
                // reset active network if disconnection is not in progress AND we're not connecting/connected
                if (!mDisconnectInProgress && !isPropConnecting) {
                    Logger.v(LOG_TAG, "DISCONNECTED - reset active network");
                    setActiveNetwork(null);
                }
                break;
            default:
                // nothing to do
                break;
        }
        Logger.v(LOG_TAG, "onNetworkStatusChanged() - New active network: " + mActiveNetwork);

        //notify network list has changed
        notifyNetworkListChanged();
    }

    @Override
    public void onStatusMonitorPotentialNetworkLost() {
        Logger.v(LOG_TAG, "onStatusMonitorPotentialNetworkLost");

        //Another case : Network lost

        if (mActiveNetwork == null || !mActiveNetwork.isWifi() || mActiveNetwork.isConnecting()
                || mDisconnectInProgress) {
            // Condition to ensure that this is a not a network lost (do nothing when we are about to connect and when disconnecting)
            Logger.v(LOG_TAG, "Currently connecting or disconnecting, this is not a network loss");
        } else {
            Logger.v(LOG_TAG, "Network lost detected");

            if (Device.getInstance().isScreenOn()) {
                Logger.v(LOG_TAG, "Screen on: blacklisting and start autoconnect or reset OS-known networks state");
                // common manner to handle onNetworkLost (blacklisting if needed and updating Network status)
                mWifiManager.onNetworkLost(mActiveNetwork);
                mActiveNetwork.setAutoConnected(true);

                // Reset enable state in OS
                mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(null);
            } else {
                Logger.v(LOG_TAG, "Screen off/mode manual: reset OS-known networks state");
                // Reset enable state in OS
                mWifiManager.enableAllPrivateWifiAndDeletePublicNetworks(null);
            }
        }
    }

    @Override
    public void onLogonConfirmationRequired(INetworkInfo currentNw, Authentication.Type authentType,
                                            IConfirmationListener listener) {
        // nothing to do for now
    }


    /**
     * Comparator of networks, in reverse order of the network orderer.
     */
    private class NetworkComparator implements Comparator<Network> {

        /**
         * Compares two networks using the network orderer, in reverse order.
         *
         * @param net1 The first network.
         * @param net2 The second network.
         * @return An integer that is negative, zero or positive according to the priority order.
         */
        @Override
        public int compare(Network net1, Network net2) {
            return mNetworkOrderer.compare(net2, net1);
        }
    }
}
