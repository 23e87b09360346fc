package com.orange.wifiorange.lib;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.ConnectionStatus;
import com.orange.orangeconnect.lib.connection.IGrdWifiNetworksManagerClient;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.loggerlib.OLog;
import com.orange.wifiorange.lib.utils.WifiAccessPoint;
import com.orange.wifiorange.lib.utils.WifiTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * Provides lists of private network {@link com.orange.wifiorange.lib.utils.WifiAccessPoint} and public network {@link
 * com.orange.wifiorange.lib.utils.WifiAccessPoint}, built from the ordered network list provided by GRD.
 */

public final class WifiNetworkListManager implements IGrdWifiNetworksManagerClient {

    static final int STATE_IDLE = 0;
    private static final String TAG = WifiNetworkListManager.class.getSimpleName();
    private static WifiNetworkListManager sInstance;
    /**
     * Static, so one context serves the whole process; it must be set through setContext before
     * getInstance can build the singleton.
     */
    private static Context mContext;
    // Wifi manager
    @Inject
    IGrdWifiNetworksManager mGrdWifiNetworksManager;
    private BoxType mBoxType = BoxType.UNKNOWN;
    private WifiAccessPoint mAccessPoint;
    private int mProcessStep = STATE_IDLE;
    private int mErrorCode = 0;
    private int mPreviousErrorCode = 0;
    private String mPreviousBssid;
    private ArrayList<WifiAccessPoint> mPublicNetworkList = new ArrayList<WifiAccessPoint>();
    private Map<Integer, WifiAccessPoint> mPrivateNetworkList = new ConcurrentHashMap<Integer, WifiAccessPoint>();
    private ArrayList<WifiAccessPoint> mSavedPublicNetworkList = new ArrayList<WifiAccessPoint>();
    private ArrayList<WifiAccessPoint> mSavedPrivateNetworkList = new ArrayList<WifiAccessPoint>();
    private final Set<WifiNetworkListManagerListener> mWifiNetworkListManagerListeners = new HashSet<>();
    private int mPrivateWifiAccessPointsNumber = 0;

    private int mOutOfRangeAccessPointsNumber = 0;
    private boolean mRefreshNeeded = false;

    /**
     * Injection fills mGrdWifiNetworksManager here, so later null checks only fail if the scope
     * cannot provide one.
     */
    private WifiNetworkListManager() {
        // Toothpick init
        Toothpick.inject(this, Toothpick.openScopes(mContext));
    }

    // Singleton pattern
    public static WifiNetworkListManager getInstance() {
        // Returns null until setContext has been called, because the constructor opens the
        // injection scope from mContext.
        if ((sInstance == null) && (mContext != null)) {
            sInstance = new WifiNetworkListManager();
        }
        return sInstance;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static boolean isEzpForBox(BoxType boxtype) {
        // Only LIVEBOX_2 answers true; every other box type, UNKNOWN included, answers false.
        return boxtype == BoxType.LIVEBOX_2;
    }

    public static boolean hasASearchTag(BoxType boxtype) {
        // Only LIVEBOX_PLAY has a search tag.
        switch (boxtype) {
            case LIVEBOX_PLAY:
                return true;
            default:
                return false;
        }
    }

    public void startMonitoring() {
        // Launch monitoring if GRD WiFi networks manager is available
        if (mGrdWifiNetworksManager != null) {
            mGrdWifiNetworksManager.registerClient(this);
            mGrdWifiNetworksManager.startMonitoring();
        }
    }

    public void stopMonitoring() {
        // Stop monitoring if GRD WiFi networks manager is available
        if (mGrdWifiNetworksManager != null) {
            mGrdWifiNetworksManager.unregisterClient(this);
            mGrdWifiNetworksManager.stopMonitoring();
        }
    }

    // Returns the number of in-range private networks plus public networks
    public int getTotalNumberOfNetworks() {
        // Counts in-range private networks only; private entries added from OS configurations are
        // excluded.
        return mPrivateWifiAccessPointsNumber + mPublicNetworkList.size();
    }

    // Returns the number of public networks
    public int getNumberOfPublicNetworks() {
        return mPublicNetworkList.size();
    }

    // Returns the number of private networks
    public int getNumberOfPrivateNetworks() {
        return mPrivateWifiAccessPointsNumber;
    }

    // Returns the number of out of range networks
    public int getNumberOfOutOfRangeNetwork() {
        return mOutOfRangeAccessPointsNumber;
    }

    public void forceRefresh() {
        mRefreshNeeded = true;
        buildNetworkLists();
    }

    public BoxType getBoxType() {
        return mBoxType;
    }

    // Accessors for the current access point
    public WifiAccessPoint getAccessPoint() {
        return mAccessPoint;
    }

    public void setAccessPoint(WifiAccessPoint accessPoint) {
        mAccessPoint = accessPoint;
    }

    public void setBoxType(WifiNetworkListManager.BoxType boxType) {
        mBoxType = boxType;
    }

    // Manage process state
    public void reset() {
        mErrorCode = 0;
    }

    public int getError() {
        return mErrorCode;
    }

    public void setError(int error) {
        mErrorCode = error;
    }

    public int getProgress() {
        return mProcessStep;
    }

    public void setProgress(int processStep) {
        mProcessStep = processStep;
    }

    public boolean sameResultAsPrevious() {
        // Needs mAccessPoint to be set, since its BSSID is read with no null check.
        return ((mErrorCode == mPreviousErrorCode) && (TextUtils.equals(mAccessPoint.getBssid(), mPreviousBssid)));
    }

    public void saveResult() {
        mPreviousErrorCode = mErrorCode;
        if (mAccessPoint != null) {
            mPreviousBssid = mAccessPoint.getBssid();
        } else {
            // A missing access point is stored as "", so a later null BSSID does not match it in
            // sameResultAsPrevious.
            mPreviousBssid = "";
        }
    }

    /**
     * Saves the raw error before replacing it with the value shown to the caller. For example, 6
     * is saved as 6 but exposed as -2, while -8 on a LIVEBOX_2 stays -8.
     */
    public void adjustResult() {
        int error = mErrorCode;
        switch (error) {
            case 3:
            case 4:
                // Reset stored error before saving the result
                mErrorCode = 0;
                error = 0;
                break;

            case 6:
                error = -2;
                break;

            case -1:
                // Runs before saveResult, so the comparison is made against the previous attempt,
                // not this one.
                if (!sameResultAsPrevious()) {
                    error = 1;
                }
                break;

            case -8:
                // Boxes other than the Livebox 2 are compared with the previous result
                if (this.getBoxType() != BoxType.LIVEBOX_2) {
                    if (sameResultAsPrevious()) {
                        error = -1;
                    } else {
                        error = 1;
                    }
                }
                break;

            default:
                break;
        }
        // Must stay after the switch, which still compares against the earlier result, and before
        // mErrorCode is overwritten, so the untranslated code is kept.
        saveResult();
        mErrorCode = error;
    }

    public void connect() {
        if (mAccessPoint != null && mAccessPoint.isInRange()) {
            mGrdWifiNetworksManager.connect(mAccessPoint.getNetwork(), mAccessPoint.getKey());
        } else {
            // Listeners get TECHNICAL_ERROR at once, with null network info, when no in-range
            // access point is selected.
            onConnectCompleted(null, ConnectionResult.TECHNICAL_ERROR);
        }
    }

    public void createAndConnect(Context context, String boxSsid, String boxBssid, LiveboxWiFiSecurityMode security, String key) {
        // Compute box capabilities
        String boxCapabilities = "";
        // WPA_WPA2 is described with the WPA2 CCMP capability string; unlisted modes get only
        // [ESS].
        switch (security) {
            case WPA2_PSK_AES:
            case WPA_WPA2:
                boxCapabilities = "[WPA2-PSK-CCMP][ESS]";
                break;
            case WPA_PSK_TKIP:
                boxCapabilities = "[WPA-PSK-TKIP][ESS]";
                break;
            case WEP_128:
            case WEP_64:
                boxCapabilities = "[WEP][ESS]";
                break;
            default:
                boxCapabilities = "[ESS]";
                break;
        }
        // Create box access point with computed capabilities
        WifiAccessPoint accessPoint = new WifiAccessPoint(context, boxSsid, boxBssid, boxCapabilities, key, null);
        // Set object access point
        setAccessPoint(accessPoint);
        // Launch connection process on created access point
        mGrdWifiNetworksManager.connect(accessPoint.toNetwork(), accessPoint.getKey());
    }

    public boolean connect(WifiAccessPoint accessPoint) {
        if (accessPoint != null && accessPoint.isInRange()) {
            setAccessPoint(accessPoint);
            mGrdWifiNetworksManager.connect(accessPoint.toNetwork(), accessPoint.getKey());
            return true;
        }
        return false;
    }

    public boolean disconnect() {
        OLog.v(TAG, "disconnect()");
        return mGrdWifiNetworksManager.disconnect(null);
    }

    public boolean reconnect(WifiAccessPoint access) {
        if (access != null && access.isInRange()) {
            setAccessPoint(access);
            mGrdWifiNetworksManager.reconnect(access.toNetwork());
            return true;
        }
        return false;
    }

    public static int getListButtonSignalStrengthPictureId(INetworkInfo networkInfo, int[] resIds) {
        if (networkInfo != null) {
            // resIds must not be empty, because index 0 is read even when no network info is
            // given.
            return resIds[networkInfo.getSignalLevel(resIds.length)];
        }
        return resIds[0];
    }

    public void registerClient(WifiNetworkListManagerListener listener) {
        mWifiNetworkListManagerListeners.add(listener);
        // Forcing a refresh makes the new listener receive the full private list rather than null.
        mRefreshNeeded = true;
        buildNetworkLists();
    }

    public void unregisterClient(WifiNetworkListManagerListener listener) {
        mWifiNetworkListManagerListeners.remove(listener);
    }

    /**
     * Callback {@link IGrdWifiNetworksManagerClient#onNetworkListChanged()} triggered when the network list has been changed.
     */
    @Override
    public void onNetworkListChanged() {
        // Rebuild lists of detected networks
        buildNetworkLists();
    }

    /**
     * Callback {@link IGrdWifiNetworksManagerClient#onConnectCompleted(INetworkInfo, ConnectionResult)} triggered when a connection process
     * has completed or a disconnection occurs. Forwarded to all registered listeners.
     *
     * @param networkInfo Information about the connected network
     * @param result      The result of connection or disconnection
     */
    @Override
    public void onConnectCompleted(INetworkInfo networkInfo, ConnectionResult result) {
        OLog.v(TAG, "onConnectCompleted()");
        for (WifiNetworkListManagerListener listener : mWifiNetworkListManagerListeners) {
            listener.onConnectCompleted(networkInfo, result);
        }
    }

    public boolean isConnected() {
        return mGrdWifiNetworksManager.isConnected();
    }

    /**
     * <p>
     * Builds the private and public access point lists from the networks provided by GRD
     * {@link IGrdWifiNetworksManager#getOrderedNetworkList()}, then adds private networks only known by the OS.
     */
    private void buildNetworkLists() {

        OLog.v(TAG, "buildNetworkLists()");

        // Without a GRD manager nothing is rebuilt, no listener is notified, and mRefreshNeeded
        // stays set.
        if (mGrdWifiNetworksManager != null) {
            // Private networks index is index by name
            Map<String, Integer> mapPrivateNameToIndex = new HashMap<String, Integer>();
            // Public networks index is index by name
            Map<String, Integer> mapPublicNameToIndex = new HashMap<String, Integer>();
            int networkListIndex;

            // Retrieve GRD ordered list of access points
            List<Network> networkList = mGrdWifiNetworksManager.getOrderedNetworkList();

            // Save previous lists of access points
            mSavedPublicNetworkList.clear();
            mSavedPrivateNetworkList.clear();
            // Save all previous public and private WifiAccessPoint objects in lists
            mSavedPublicNetworkList.addAll(mPublicNetworkList);
            // The old lists are copied before being cleared so the change check at the end can
            // compare old and new contents.
            mSavedPrivateNetworkList.addAll(mPrivateNetworkList.values());

            // Clear current lists of access points
            mPublicNetworkList.clear();
            mPrivateNetworkList.clear();

            // Loop on all networks provided by GRD
            for (Network network : networkList) {
                String networkName = network.getName();

                // Check access point WiFi type
                if (network.isPrivateWifi()) {
                    // Check if access point is already in list
                    if (mapPrivateNameToIndex.containsKey(networkName)) {
                        // A repeated name keeps the slot of its first occurrence, so GRD order is
                        // kept; the entry is replaced only when this occurrence is not
                        // DISCONNECTED.
                        networkListIndex = mapPrivateNameToIndex.get(networkName);
                        // Check access point connection status
                        if (network.getConnectionStatus() != ConnectionStatus.DISCONNECTED) {
                            // Update access point wrapped object
                            mPrivateNetworkList.put(networkListIndex, new WifiAccessPoint(mContext, network));
                        }
                    } else {
                        // Add access point to index and create new wrapper object
                        mapPrivateNameToIndex.put(networkName, mPrivateNetworkList.size());
                        // Private keys run from 0 to size-1 with no gaps, so size() is always the
                        // next free key.
                        mPrivateNetworkList.put(mPrivateNetworkList.size(), new WifiAccessPoint(mContext, network));
                    }
                } else if (network.isOrangeHotspot()) {
                    // Check if access point is already in list
                    if (mapPublicNameToIndex.containsKey(networkName)) {
                        networkListIndex = mapPublicNameToIndex.get(networkName);
                        // Check access point connection status
                        if (network.getConnectionStatus() != ConnectionStatus.DISCONNECTED) {
                            // Update access point wrapped object
                            mPublicNetworkList.set(networkListIndex, new WifiAccessPoint(mContext, network));
                        }
                    } else {
                        // Add access point to index and create new wrapper object
                        mapPublicNameToIndex.put(networkName, mPublicNetworkList.size());
                        // Public indexes are list positions, which keeps them valid for set() on
                        // later duplicates.
                        mPublicNetworkList.add(new WifiAccessPoint(mContext, network));
                    }
                }
            }

            // Retrieve number of in-range private networks
            mPrivateWifiAccessPointsNumber = mPrivateNetworkList.size();

            // Iterating on known Wifi configurations as provided by the OS to translate OS Wifi config to GRD networks and adding the necessary
            // entries to the private network list
            List<WifiConfiguration> wifiConfigurationList = mGrdWifiNetworksManager.getOSWifiConfigurationList();
            if (wifiConfigurationList != null) {
                for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                    boolean networkFound = false;

                    String networkSsid = WifiTools.convertFromQuotedString(wifiConfiguration.SSID);
                    if (!TextUtils.isEmpty(networkSsid)) {
                        // An OS configuration whose SSID matches a listed network is only flagged
                        // as known; it never adds a second entry.
                        for (WifiAccessPoint accessPoint : mPrivateNetworkList.values()) {
                            if (networkSsid.equals(accessPoint.getSsid())) {
                                // Wifi configuration host ssid already in network list, here we simply
                                // update knownOS boolean value
                                accessPoint.setKnownOS(true);
                                networkFound = true;
                                break;
                            }
                        }
                        if (!networkFound) {
                            // We have to find out if the ssid of the configuration is a private
                            // network
                            SubBearerType subBearerType = mGrdWifiNetworksManager.determineSubBearerType(networkSsid, wifiConfiguration.BSSID,
                                                                                                         WifiTools
                                                                                                                 .getWifiSecurityFromConfiguration(
                                                                                                                         wifiConfiguration));
                            // Only these three sub-bearer types count as private; any other OS
                            // configuration is left out of the list.
                            boolean private_ssid = (subBearerType == SubBearerType.WIFI_LIVEBOX || subBearerType == SubBearerType
                                    .WIFI_OTHER || subBearerType == SubBearerType.WIFI_DOMINO);

                            if (private_ssid) {
                                try {
                                    // We need to fill the pannel with private configuration
                                    // networks which are in the OS but not known by GRD
                                    mPrivateNetworkList.put(mPrivateNetworkList.size(), new WifiAccessPoint(mContext, wifiConfiguration));
                                } catch (IllegalArgumentException e) {
                                    // A configuration the WifiAccessPoint constructor rejects is
                                    // logged and skipped, and the loop goes on.
                                    OLog.d(TAG, "buildNetworkLists() - Adding OS known APs: " + e);
                                }

                            }

                        }
                    }
                }
            }

            // Determine the number of private networks that are out of range
            mOutOfRangeAccessPointsNumber = mPrivateNetworkList.size() - mPrivateWifiAccessPointsNumber;

            for (WifiNetworkListManagerListener listener : mWifiNetworkListManagerListeners) {
                // The two containsAll checks compare old and new contents in both directions,
                // using WifiAccessPoint equality and ignoring order; null tells the listener
                // nothing changed.
                if (mRefreshNeeded
                        || !mSavedPrivateNetworkList.containsAll(mPrivateNetworkList.values())
                        || !mPrivateNetworkList.values().containsAll(mSavedPrivateNetworkList)) {
                    // Listeners receive a view of the map values, not a copy, so the next rebuild
                    // changes what they hold.
                    listener.onPrivateNetworkListChanged(mPrivateNetworkList.values());
                } else {
                    listener.onPrivateNetworkListChanged(null);
                }
            }

            // Cleared only after every listener has been notified, so a forced refresh reaches all
            // of them.
            mRefreshNeeded = false;
        }
    }

    public enum BoxType {
        UNKNOWN, LIVEBOX_2, LIVEBOX_PLAY
    }

    public interface WifiNetworkListManagerListener {

        /**
         * Callback triggered when a connection process has completed or a disconnection occurs.
         *
         * @param networkInfo
         *           Information about the connected network
         * @param result
         *           The result of connection or disconnection
         */
        void onConnectCompleted(INetworkInfo networkInfo, ConnectionResult result);

        void onPrivateNetworkListChanged(Collection<WifiAccessPoint> collection);
    }
}
