package com.orange.orangeconnect.lib.connection.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.authentication.Authentication;
import com.orange.orangeconnect.lib.authentication.ResultDetail;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.ConnectionStatus;
import com.orange.orangeconnect.lib.connection.IConfirmationListener;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.SecurityType;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.connection.exceptions.NetworkConnectException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiDisabledException;
import com.orange.orangeconnect.lib.connection.wifi.connectors.WifiConnector;
import com.orange.orangeconnect.lib.connection.wifi.connectors.WifiConnectorFactory;
import com.orange.orangeconnect.lib.device.Device;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.List;

/**
 * Functional representation of the WifiNetwork
 *
 * Used to store the 'known' and 'current' states
 */
public class WifiNetwork extends Network {
    private static final String TAG = "WifiNetwork";

    public static final int MIN_LEVEL = -100;
    protected OWifiManager mParentManager;
    protected String mBssid;
    protected String mSsid;
    private String mCapabilities;
    protected boolean mIsNewNetwork = false;

    private WifiManager mWifiManager;

    protected WifiConnector mConnector;

    public enum WifiConnectionState {
        SUPPLICANT_ASSOCIATION,
        SUPPLICANT_AUTHENTICATION,
        NETWORK_CONNECTING,
        NETWORK_CONNECTED,
        PORTAL_AUTHENTICATING,
        PORTAL_AUTHENTICATION_COMPLETED,
        NETWORK_DISCONNECTED
    }

    public String getSsid() {
        return mSsid;
    }

    public String getBssid() {
        return mBssid;
    }

    public void setBssid(String bssid) {
        mBssid = bssid;
    }

    public String getCapabilities() {
        return mCapabilities;
    }

    public void setCapabilities(String capabilities) {
        mCapabilities = capabilities;
        // Security type and sub-bearer type are derived from the capabilities, so they are
        // recomputed on every change.
        determineSubBearerTypeAndSecurity(capabilities);
    }

    public OWifiManager getWifiManager() {
        return mParentManager;
    }

    /**
     * Convert security capabilities contained in a String to {@link SecurityType}.
     *
     * @param capabilities capabilities string.
     * @return security type.
     */
    public static SecurityType getSecuritytype(String capabilities) {
        // Checks run in this order and the first substring that matches wins. A string holding
        // both "WPA-PSK" and "WPA2-PSK" gives WPA_PSK. Null, empty or unrecognised capabilities
        // give NONE.
        SecurityType securitytype = SecurityType.NONE;
        if (!TextUtils.isEmpty(capabilities)) {
            if (capabilities.contains("WEP")) {
                securitytype = SecurityType.WEP;
            } else if (capabilities.contains("WPA-PSK")) {
                securitytype = SecurityType.WPA_PSK;
            } else if (capabilities.contains("WPA2-PSK")) {
                securitytype = SecurityType.WPA2_PSK;
            } else if (capabilities.contains("WPA-EAP") || capabilities.contains("WPA2-EAP")) {
                securitytype = SecurityType.WPA_EAP;
            }
        }

        return securitytype;
    }

    /**
     * Determine {@link SubBearerType} based on other parameters.
     *
     * @param ssid        wifi ssid.
     * @param bssid       bssid
     * @param securitytype security type {@link SecurityType}.
     * @return the corresponding {@link SubBearerType}.
     */
    public static SubBearerType determineSubBearerType(OWifiManager wifimanager, String ssid, String bssid, SecurityType securitytype) {
        // The order of checks sets the priority between operator SSID families. A null manager or
        // empty SSID gives WIFI_OTHER. Secured PSK or WEP networks outside those families also
        // stay WIFI_OTHER; only open or EAP ones become WIFI_HOTSPOT_OTHER.
        SubBearerType subbearertype = SubBearerType.WIFI_OTHER;
        if (wifimanager != null && !TextUtils.isEmpty(ssid)) {
            if (wifimanager.isLiveboxSsid(ssid)) {
                subbearertype = SubBearerType.WIFI_LIVEBOX;
            } else if (wifimanager.isDominoSsid(ssid)) {
                subbearertype = SubBearerType.WIFI_DOMINO;
            } else if (wifimanager.isP0Ssid(ssid)) {
                subbearertype = SubBearerType.WIFI_HOTSPOT_P0;
            } else if (wifimanager.isP1Ssid(ssid, bssid)) {
                subbearertype = SubBearerType.WIFI_HOTSPOT_P1;
            } else if (wifimanager.isP2Ssid(ssid)) {
                subbearertype = SubBearerType.WIFI_HOTSPOT_P2;
            } else if (wifimanager.isP3Ssid(ssid)) {
                subbearertype = SubBearerType.WIFI_HOTSPOT_P3;
            } else if (wifimanager.isP5Ssid(ssid)) {
                subbearertype = SubBearerType.WIFI_HOTSPOT_P5;
            } else if (securitytype == SecurityType.NONE || securitytype == SecurityType.WPA_EAP) {
                subbearertype = SubBearerType.WIFI_HOTSPOT_OTHER;
            }
        }
        return subbearertype;
    }

    // region Constructor #####################################################################
    /**
     * Construcror for WifiNetwork
     * @param wifiManager Wifi Manager
     * @param ssid Network Ssid
     * @param bssid Access point Mac
     * @param capabilities Security capabilities
     * @param level WifiNetwork Strength level
     * @param isNewNetwork Set if the network is to be tagged as new or not
     */
    public WifiNetwork(OWifiManager wifiManager, String ssid, String bssid, String capabilities, int level, boolean isNewNetwork) {
        // The BSSID, not the SSID, is what reaches the Network constructor.
        super(bssid);
        init(wifiManager, ssid, bssid, capabilities, level, isNewNetwork);
    }

    /**
     * Construcror for WifiNetwork
     * @param wifiManager Wifi Manager
     * @param result ScanResult of the network to be created
     */
    public WifiNetwork(final OWifiManager wifiManager, ScanResult result) {
        this(wifiManager, result, false);
    }

    /**
     * Construcror for WifiNetwork
     * @param wifiManager Wifi Manager
     * @param scanResult ScanResult of the network to be created
     * @param isNewNetwork Set if the network is to be tagged as new or not
     */
    public WifiNetwork(final OWifiManager wifiManager, ScanResult scanResult, boolean isNewNetwork) {
        this(wifiManager, scanResult.SSID, scanResult.BSSID, scanResult.capabilities, scanResult.level, isNewNetwork);
    }

    /**
     * Initialised a new WifiNetwork
     *
     * @param wifiManager WifiManager that manage this WifiNetwork
     * @param ssid Network Ssid
     * @param bssid Network Mac adress
     * @param capabilities Security needed for the network
     * @param level Wifi signal strenght in dB
     * @param isNewNetwork Set if the network is to be tag as new or not
     */
    protected void init(OWifiManager wifiManager, String ssid, String bssid, String capabilities, int level, boolean isNewNetwork) {
        // wifiManager must not be null, because its OS manager is read just below.
        mParentManager = wifiManager;

        // SSID and BSSID must be set before determineSubBearerTypeAndSecurity, which reads them.
        mSsid = ssid;
        mBssid = bssid;
        mCapabilities = capabilities;
        mIsNewNetwork = isNewNetwork;
        mWifiManager = mParentManager.getOSWifiManager();
        _name = ssid;

        determineSubBearerTypeAndSecurity(capabilities);

        _isKnown = false;
        // 101 levels gives a 0..100 strength. Example: -70 dBm gives (30 * 100 / 45) = 66.
        int maxLevel = 101;
        _signalStrength = calculateSignalLevel(level, maxLevel);
        _signalStrengthInDb = level;
    }
    // endregion Constructor ##################################################################

    // region Actions #########################################################################
    /**
     * Disconnect the network if the state change request is valid
     *
     * @return always true
     */
    @Override
    public boolean disconnect(Context context) {
        OLog.v(TAG, "disconnect");

        super.disconnect(context);

        // A fresh connector is built for every disconnect, whether or not one is already held.
        mConnector = WifiConnectorFactory.createWifiConnector(context, this);
        mConnector.disconnect();
        return true;
    }

    /**
     * Connect to the network if the state change request is valid
     *
     * @param context Application context use to broadcast and register to some receiver
     * @param securityKey Password or key to connect to the network
     * @param autoConnect Tag the network as to be auto connect in the future ( for know network )
     */
    @Override
    public void connect(Context context, String securityKey, boolean autoConnect) throws NetworkConnectException, WifiDisabledException {
        OLog.v(TAG, "connect()");
        if ( mParentManager == null) {
            throw new NetworkConnectException("Cannot connect to this network");
        }

        // Connecting is refused while the screen is off, even if Wi-Fi is on.
        if (!mParentManager.isWifiEnabled() || !Device.getInstance().isScreenOn()) {
            throw new WifiDisabledException("Wifi disabled or screen off");
        }

        super.connect(context, securityKey, autoConnect);

        // The result is preset to SUCCESS before any attempt. Failures are reported later through
        // onConnectCompleted.
        setConnectionResult(ConnectionResult.SUCCESS);

        int networkId = -1;
        WifiConfiguration config;

        // A null key reuses the system profile matched by SSID. If there is none, networkId stays
        // -1 and the exception below is thrown.
        if (securityKey == null) {
            // Use old configuration.
            config = getWifiConfiguration();
            if (config != null) {
                networkId = config.networkId;
            }
        } else {
            // Delete existing profile
            mParentManager.forgetNetwork(this, true);

            // Create new one.
            config = WifiConfigurationFactory.buildWifiConfiguration(this, securityKey);
            // addNetwork returns -1 when the system rejects the configuration.
            networkId = mWifiManager.addNetwork(config);
            if (networkId != -1) {
                config.networkId = networkId;
                // The network becomes known as soon as the profile is stored, before the
                // connection succeeds.
                if (updateNetworkToKnown()) {
                    getWifiManager().notifyNetworkPropertiesChanged();
                }
                mWifiManager.saveConfiguration();
            }
        }

        if (networkId != -1) {
            mConnector = WifiConnectorFactory.createWifiConnector(context, this);
            mConnector.connect();
        } else {
            // config may be null here when no stored profile was found.
            OLog.d(TAG, "connect() - System has refused configuration: " + config);
            throw new NetworkConnectException("WifiConfiguration profile add failed");
        }
    }


    @Override
    public boolean cancelConnection() {
        super.cancelConnection();

        // This only delegates while a connector exists and a connection is in progress; otherwise
        // it returns false.
        if (mConnector != null) {
            if (isConnecting()) {
                return mConnector.cancelConnection();
            }
        }
        return false;
    }
    // endregion Actions ######################################################################

    // region Update Methods ##################################################################
    /**
     * Update the current network with the provided ScanResult information
     *
     * @param scanResult Scan result to update the current network
     * @return true if networks have changed or false
     */
    public boolean updateNetwork(ScanResult scanResult) {
        boolean networkUpdated = false;

        // update signal strength
        int oldSignalStrength = _signalStrength;
        int maxLevel = 101;
        _signalStrength = calculateSignalLevel(scanResult.level, maxLevel);
        _signalStrengthInDb = scanResult.level;
        networkUpdated |= (_signalStrength != oldSignalStrength);

        // Update security and subBearerType
        SecurityType oldSecurityType = _securityType;
        SubBearerType oldSubBearerType = _subBearerType;
        // SSID and BSSID are not taken from the scan result; only level and capabilities refresh
        // the network.
        determineSubBearerTypeAndSecurity(scanResult.capabilities);
        networkUpdated |= (_securityType != oldSecurityType);
        networkUpdated |= (_subBearerType != oldSubBearerType);

        return networkUpdated;
    }

    /**
     * Update the network as to be flag as know.
     *
     * @return true if networks has update to know or not
     */
    public boolean updateNetworkToKnown () {
        // Returns true only on an unknown-to-known transition, so repeated calls do not trigger a
        // second notification.
        boolean hasChanged = false;
        boolean oldNetworkState = _isKnown;

        _isKnown = true;

        hasChanged |= (_isKnown != oldNetworkState);

        return hasChanged;
    }

    /**
     * Convert the stored signal strength in dB to the absolute managed level.
     *
     * @param scale Maximum level. When level is 4, absolute values will be 0 to 3.
     * @return Absolute level from 0 to 3 for instance.
     */
    @Override
    public int getSignalLevel(int scale) {
        // Clamped to 0..scale-1. Example: scale 4 and -70 dBm give (30 * 3 / 45) = 2.
        return Math.max(Math.min(calculateSignalLevel(_signalStrengthInDb, scale), scale - 1), 0);
    }

    /**
     * Update the network as to be flag as unknown.
     *
     * @return true if networks has update to unknown or not
     */
    public boolean updateNetworkToUnknown () {
        // Returns true only on a known-to-unknown transition.
        boolean hasChanged = false;
        boolean oldNetworkState = _isKnown;

        _isKnown = false;

        hasChanged |= (_isKnown != oldNetworkState);

        return hasChanged;
    }
    // endregion Update Methods ###############################################################

    // region Public Network User Method ######################################################
    /**
     * Retrieve the Access to network configuration.
     *
     * @return WifiConfiguration for the network or null if none
     */
    public WifiConfiguration getWifiConfiguration () {

        // The system stores SSIDs in double quotes, so only the quoted form "\"" + mSsid + "\""
        // matches. The first match wins, and a null list gives null.
        WifiConfiguration configuration = null;

        // retrieved device configurations.
        List<WifiConfiguration> configurationList = mWifiManager.getConfiguredNetworks();
        if(configurationList == null)
            return  null;
        for (WifiConfiguration config : configurationList) {
            if (config.SSID == null){
                OLog.v(TAG, "SSID is null, bypass this configuration");
            } else if (config.SSID.compareTo("\"" + mSsid + "\"") == 0) {
                configuration = config;
                break;
            }
        }

        return configuration;
    }

    /**
     * Delete the network configuration
     */
    public void deleteWifiConfiguration() {

        OLog.v(TAG, "deleteWifiConfiguration()");
        // retrieved device configurations.
        WifiConfiguration foundConfiguration = null;
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration wifiConfig : configurations) {
                // All quotes are stripped before comparing, so the quoted SSID matches mSsid. Only
                // the first matching profile is removed.
                if (wifiConfig.SSID != null && wifiConfig.SSID.replace("\"", "").compareTo(mSsid) == 0) {
                    foundConfiguration = wifiConfig;
                    break;
                }
            }
        }

        // Found existing login configuration
        if (foundConfiguration != null) {
            // Remove this known network
            mWifiManager.removeNetwork(foundConfiguration.networkId);

            // Save the known network list
            mWifiManager.saveConfiguration();

            // Disable other profiles except the connected one, if allowed
            mParentManager.disableOSProfilesExceptConnectedIfAllowed();
        }
    }

    /**
     * Disable the network configuration
     */
    public void disableWifiConfiguration() {
        OLog.v(TAG, "disableWifiConfiguration");

        // retrieved device configurations.
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        WifiConfiguration foundConfiguration = null;
        if(configurations != null) {
            for (WifiConfiguration config : configurations) {
                if (config.SSID == null){
                    OLog.v(TAG, "SSID is null, bypass this configuration");
                } else if (config.SSID.replace("\"", "").compareTo(mSsid) == 0) {
                    foundConfiguration = config;
                    break;
                }
            }
        }

        // Found existing login configuration
        if (foundConfiguration != null) {
            // Disable configuration.
            mWifiManager.disableNetwork(foundConfiguration.networkId);
        }
    }

    /**
     * Tells whether a security key is needed for the current WiFi network
     *
     * @return true if a security key is needed. Otherwise, returns false.
     */
    @Override
    public boolean isSecurityKeyNeeded() {
        // A known network never needs a key. Open and EAP networks never need one either, whether
        // known or not.
        return  !isKnown() &&
                (getSecurityType() == SecurityType.WEP || getSecurityType() == SecurityType.WPA_PSK
                        || getSecurityType() == SecurityType.WPA2_PSK);
    }
    // endregion Public Network User Method ###################################################

    /**
     * Call on network disconnect completed.
     * Update connection status, forget or disable the profile and notify the manager
     */
    public void onDisconnectCompleted() {
        setConnectionStatus(ConnectionStatus.DISCONNECTED);

        // forget hotspot if needed
        if (isOrangeHotspot()) {
            OLog.v(TAG, "onDisconnectCompleted() - Forget hotspot");
            deleteWifiConfiguration();
        } else {
            OLog.v(TAG, "onDisconnectCompleted() - Disable private network");
            disableWifiConfiguration();
        }

        getWifiManager().notifyDisconnectCompleted();

        mConnector = null;
    }

    public int calculateSignalLevel(int rssi, int numLevels) {
        // Linear mapping between -100 and -55 dBm, a 45 dB span, truncated toward zero. Example:
        // 101 levels and -77 dBm give (23 * 100 / 45) = 51. At or below -100 the result is 0; at
        // or above -55 it is numLevels - 1.
        if (rssi <= MIN_LEVEL) {
            return 0;
        } else if (rssi >= -55) {
            return numLevels - 1;
        } else {
            float inputRange = 45;
            float outputRange = numLevels - 1;
            if (inputRange != 0) {
                return (int)((float)(rssi - MIN_LEVEL) * outputRange / inputRange);
            }
        }
        return 0;
    }

    /**
     * Call on network connect progress and update.
     * Update the connecting progress label according to state passed.
     *
     * @param state current connection state
     */
    public void onConnectionProgress(WifiConnectionState state) {
        OLog.v(TAG, "onConnectionProgress: " + state);
        if (mParentManager == null) {
            return;
        }

        // Only association and portal authentication notify the manager. The other states just set
        // the label.
        switch (state) {
            case SUPPLICANT_ASSOCIATION:
                setConnectingProgressLabel("WIFI_PAIRING");
                mParentManager.notifyNetworkPropertiesChanged();
                break;
            case SUPPLICANT_AUTHENTICATION:
            case NETWORK_CONNECTING:
            case NETWORK_CONNECTED:
            case NETWORK_DISCONNECTED:
            case PORTAL_AUTHENTICATION_COMPLETED:
                setConnectingProgressLabel("WIFI_PAIRING");
                break;
            case PORTAL_AUTHENTICATING:
                setConnectingProgressLabel("AUTHENTICATING");
                mParentManager.notifyNetworkPropertiesChanged();
                break;
        }
    }

    /**
     * Check a completed {@link ConnectionResult} and update listener and network pool.
     *
     * @param connectionResult generated connection result.
     * @param detailResult details about connection result.
     */
    public void onConnectCompleted(ConnectionResult connectionResult, ResultDetail detailResult) {
        OLog.v(TAG, "onConnectCompleted: " + connectionResult);

        if (mParentManager == null) {
            return;
        }

        // Every result except SUCCESS leaves the status as DISCONNECTED.
        ConnectionStatus status = ConnectionStatus.DISCONNECTED;

        switch (connectionResult) {
            case SUCCESS:
                status = ConnectionStatus.CONNECTED;
                // Once connected, the network is no longer new, so a later cancel or failure will
                // not forget it for that reason.
                mIsNewNetwork = false;
                break;
            case WIFI_PAIRING_TIMEOUT:
            case WIFI_PAIRING_ERROR:
                // A secured network keeps its profile, disabled. An open operator hotspot is
                // forgotten.
                if (isSecured()) {
                    disableWifiConfiguration();
                } else if (isOrangeHotspot()) {
                    mParentManager.forgetNetwork(this, false);
                }
                break;
            case WIFI_UNEXPECTED_PAIRING:
                break;
            case CANCELLED:
                // A cancelled attempt on a new network or hotspot leaves no profile behind.
                if (mIsNewNetwork || isOrangeHotspot()) {
                    mParentManager.forgetNetwork(this, true);
                }
                break;
            case KEY_ERROR:
                OLog.w(TAG, "KEY_ERROR received for current network.");
                // set the connection status at the end
                break;
            case HOTSPOT_AUTH_KO:
            case HOTSPOT_AUTH_TIMEOUT:
                // public hotspot not authenticated ( can be credentials error )
                // Cannot be reused, remove it.
                mParentManager.forgetNetwork(this, false);
                break;
            default:
                if (mIsNewNetwork || isOrangeHotspot()) {
                    mParentManager.forgetNetwork(this, false);
                }
                break;
        }

        setConnectionStatus(status);
        mParentManager.notifyNetworkPropertiesChanged();

        //The message should be sent after update of network list
        mParentManager.notifyConnectCompleted(this, connectionResult, detailResult);

        // The connector is dropped only after both notifications have gone out.
        mConnector = null;
    }

    /**
     * Confirmation is need to goes on.
     *
     * @param type {@link Authentication.Type}.
     * @param listener to retrieve response from user and pass it to connector.
     */
    public void getLogonConfirmation(Authentication.Type type, IConfirmationListener listener) {
        if (mParentManager != null) {
            mParentManager.askForLogonConfirmation(this, type, listener);
        }
    }

    // region Protected Methods ###############################################################
    protected void determineSubBearerTypeAndSecurity(String capabilities) {
        // Security must be computed first, because the sub-bearer decision reads it.
        _securityType = getSecuritytype(capabilities);
        _subBearerType = determineSubBearerType(mParentManager, mSsid, mBssid, _securityType);
    }
    // endregion Protected Methods ############################################################
}
