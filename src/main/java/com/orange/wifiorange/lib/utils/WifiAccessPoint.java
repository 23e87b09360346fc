/*
 * Holds one WiFi access point either as stored attributes or as a wrapper around a live
 * WifiNetwork, and answers queries from whichever source is present. Each constructor first
 * injects mGrdWifiNetworksManager through Toothpick, then fills its fields or throws
 * IllegalArgumentException when there is no SSID or no WiFi network. When mNetworkBase is set, the
 * SSID, BSSID, capabilities, security, sub-bearer and known flag all come from it and the stored
 * copies are ignored; otherwise the stored fields are returned. The key, label, registration flag
 * and base id are always kept locally, and these are what the database class reads and writes.
 */
package com.orange.wifiorange.lib.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.connection.ConnectionStatus;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.orangeconnect.lib.connection.SecurityType;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * A container for WiFi access-point attributes
 */
public final class WifiAccessPoint {

    /**
     * Used only by hashCode, which computes HASH_ITERATOR * HASH_SEED plus the SSID hash, e.g. 47
     * * 16193 = 761071 plus the hash of the SSID string.
     */
    private static final int HASH_SEED = 16193;
    private static final int HASH_ITERATOR = 47;
    static final String TAG = "WifiAccessPoint";

    // Attributes whose content can be exchanged and pasted into text-edits
    public static final String AP_ATTRIBUTE_KEY = "Clé : ";
    /**
     * Both prefixes are put in front of the SSID and key lines built by getSharedContent.
     */
    public static final String AP_ATTRIBUTE_SSID = "Nom : ";

    /**
     * Filled by Toothpick at the start of each constructor; the constructors use it to derive the
     * sub-bearer type, and toNetwork uses it to build a network when none is wrapped.
     */
    @Inject
    IGrdWifiNetworksManager mGrdWifiNetworksManager;

    /**
     * Cached hash where 0 means not yet computed; setSsid resets it to 0.
     */
    private int mHash;
    private String mSsid;
    private WifiNetwork mNetworkBase;
    private String mBssid;
    private SecurityType mSecurityType;
    private String mCapabilities = "";
    private SubBearerType mSubBearerType;
    private String mKey;
    private String mLabel;
    private boolean mKnownOS = false;
    private boolean mRegistered = false;
    private boolean mInRange = false;
    /**
     * Table row id, -1 until the database sets it after an insert or a load.
     */
    private long mBaseId = -1;

    /**
     * Create a WifiAccessPoint from its attributes. May throw an IllegalArgumentException.
     *
     * @param context A valid application context
     * @param ssid    SSID to create the WifiAccessPoint (must not be null or empty).
     */
    public WifiAccessPoint(Context context, String ssid, String bssid, String capabilities, String key, String label) {
        // Injection must come first because mGrdWifiNetworksManager is called a few lines below.
        Toothpick.inject(this, Toothpick.openScopes(context));
        if (!TextUtils.isEmpty(ssid)) {
            mSsid = ssid;
            mBssid = bssid;
            // The security type is derived from the capabilities string and then passed with SSID
            // and BSSID to determineSubBearerType.
            SecurityType securityType = WifiNetwork.getSecuritytype(capabilities);
            mSecurityType = securityType;
            mCapabilities = capabilities;
            mSubBearerType = mGrdWifiNetworksManager.determineSubBearerType(mSsid, mBssid, securityType);
            mKey = key;
            mLabel = label;
        } else {
            throw new IllegalArgumentException("SSID cannot be null or empty in WifiAccessPoint definition");
        }
    }

    /**
     * Same as the full constructor with no key and no label.
     */
    public WifiAccessPoint(Context context, String ssid, String bssid, String capabilities) {
        this(context, ssid, bssid, capabilities, null, null);
    }

    /**
     * Builds an access point from a saved system configuration: the SSID goes through WifiTools
     * before the empty check, security comes from the configuration, capabilities stay empty and
     * the known-OS flag is set to true.
     */
    public WifiAccessPoint(Context context, WifiConfiguration wc) {
        Toothpick.inject(this, Toothpick.openScopes(context));
        String cleanSsid = WifiTools.convertFromQuotedString(wc.SSID);
        if (!TextUtils.isEmpty(cleanSsid)) {
            mSsid = cleanSsid;
            mBssid = wc.BSSID;
            mSecurityType = WifiTools.getWifiSecurityFromConfiguration(wc);
            mSubBearerType = mGrdWifiNetworksManager.determineSubBearerType(mSsid, mBssid, mSecurityType);
            mKnownOS = true;
        } else {
            throw new IllegalArgumentException("SSID cannot be null or empty in WifiAccessPoint definition");
        }
    }

    /**
     * Wraps a live network without filling any local attribute, so every delegating getter reads
     * from the wrapped WifiNetwork; the access point starts marked in range.
     */
    public WifiAccessPoint(Context context, final INetworkInfo network) {
        Toothpick.inject(this, Toothpick.openScopes(context));
        if ((network != null) && network.isWifi() && !TextUtils.isEmpty(network.getName())) {
            mNetworkBase = (WifiNetwork) network;
            mInRange = true;
        } else {
            throw new IllegalArgumentException("This network is not a valid WiFi access-point");
        }
    }


    /**
     * Detached copy used by the database. The live network, in-range and known-OS state are not
     * copied. Security is copied and the sub-bearer is recomputed from it.
     */
    protected WifiAccessPoint(Context context, WifiAccessPoint ap) {
        // With no wrapped network, the copy answers every getter from these fields, so isConnected
        // and isInRange return false on it; the registration flag and base id are copied so the
        // database list keeps them.
        Toothpick.inject(this, Toothpick.openScopes(context));
        if ((ap != null) && !TextUtils.isEmpty(ap.getSsid())) {
            mSsid = ap.getSsid();
            mBssid = ap.getBssid();
            mCapabilities = ap.getCapabilities();
            SecurityType securityType = ap.getSecurityType();
            mSecurityType = securityType;
            mSubBearerType = mGrdWifiNetworksManager.determineSubBearerType(mSsid, mBssid, securityType);
            mKey = ap.getKey();
            mLabel = ap.getLabel();
            mRegistered = ap.isApplicationRegistered();
            mBaseId = ap.getBaseId();
        } else {
            throw new IllegalArgumentException("This WiFi access-point is not valid");
        }
    }

    /**
     * Returns the text inside each bracket pair, in order, and drops text outside brackets.
     * Example "[WPA2-PSK-CCMP][ESS]": '[' at 0 and ']' at 14 give "WPA2-PSK-CCMP", '[' at 15 and
     * ']' at 19 give "ESS", then no '[' remains. Null, empty or bracket-free input gives an empty
     * list; an unclosed last group keeps the rest of the string.
     */
    public static List<String> splitCapabilities(String capabilities) {
        List<String> splittedContent = new ArrayList<>();
        if (TextUtils.isEmpty(capabilities)) return splittedContent;

        int currentIndex = capabilities.indexOf('[');
        int nextIndex = 0;

        if (currentIndex == -1) {
            return splittedContent;
        }

        while (true) {
            nextIndex = capabilities.indexOf(']', currentIndex);
            if (nextIndex != -1) {
                splittedContent.add(capabilities.substring(currentIndex + 1, nextIndex));
                currentIndex = capabilities.indexOf('[', nextIndex);
                if (currentIndex == -1) {
                    return splittedContent;
                }
            } else {
                // Failed to find end of capability: keep the rest of the string
                splittedContent.add(capabilities.substring(currentIndex + 1));
                return splittedContent;
            }
        }
    }

    /**
     * Equal means the same SSID, connected state and in-range state; BSSID, key and label are not
     * compared. The database locates list entries through this via indexOf.
     */
    @Override
    public boolean equals(Object object) {
        WifiAccessPoint accessPoint;
        if (object == null) return false;
        if (object == this) return true;
        if (!(object instanceof WifiAccessPoint)) return false;
        accessPoint = (WifiAccessPoint) object;
        return (getSsid().equals(accessPoint.getSsid()) &&
                (isConnected() == accessPoint.isConnected()) &&
                (isInRange() == accessPoint.isInRange()));
    }

    /**
     * Hashes only the SSID, so equal objects share a hash; the value is cached and recomputed
     * whenever mHash is 0.
     */
    @Override
    public int hashCode() {
        if (mHash == 0) {
            mHash = HASH_SEED;
            mHash = HASH_ITERATOR * mHash + ((getSsid() != null) ? getSsid().hashCode() : 0);
        }
        return mHash;
    }

    /**
     * Label and " / " are added only when a label is set; null BSSID or capabilities are appended
     * as the text "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WiFi Access-Point: ");
        if (!TextUtils.isEmpty(getLabel())) {
            sb.append(getLabel());
            sb.append(" / ");
        }
        sb.append(getSsid());
        sb.append("; BSSID=").append(getBssid());
        sb.append("; Capabilities=").append(getCapabilities());
        return sb.toString();
    }

    public INetworkInfo getNetwork() {
        return mNetworkBase;
    }

    /**
     * Returns the wrapped network when there is one; otherwise asks the manager for a new
     * WifiNetwork built from the stored SSID, BSSID and capabilities.
     */
    public WifiNetwork toNetwork() {
        if (mNetworkBase != null) {
            return mNetworkBase;
        }
        return mGrdWifiNetworksManager.getNewWifiNetworkInstance(getSsid(), getBssid(), getCapabilities(), -100);
    }

    public String getSsid() {
        return (mNetworkBase == null) ? mSsid : mNetworkBase.getName();
    }

    /**
     * Changes what getSsid returns only when no network is wrapped; resetting the cache makes
     * hashCode follow the new SSID.
     */
    public void setSsid(String ssid) {
        mSsid = ssid;
        mHash = 0;
    }

    public String getBssid() {
        return (mNetworkBase == null) ? mBssid : mNetworkBase.getId();
    }

    /**
     * DISCONNECTED unless the access point is both marked in range and wraps a network, in which
     * case the network's own status is returned.
     */
    public ConnectionStatus getConnectionStatus() {
        return ((!isInRange()) || (mNetworkBase == null)) ? ConnectionStatus.DISCONNECTED : mNetworkBase.getConnectionStatus();
    }

    /**
     * True only for the sub-bearer types WIFI_OTHER, WIFI_LIVEBOX and WIFI_DOMINO.
     */
    public boolean isPrivate() {
        SubBearerType networkType = getSubBearerType();
        return networkType.equals(SubBearerType.WIFI_OTHER)
                || networkType.equals(SubBearerType.WIFI_LIVEBOX)
                || networkType.equals(SubBearerType.WIFI_DOMINO);
    }

    public boolean isConnected() {
        return (mNetworkBase != null) && mNetworkBase.isConnected();
    }

    public boolean isConnectedLimited() {
        return (mNetworkBase != null) && mNetworkBase.isConnectedLimited();
    }

    /**
     * Needs both the flag and a wrapped network, so setInRange(true) on a stored-only access point
     * still reports false.
     */
    public boolean isInRange() {
        return mInRange && (mNetworkBase != null);
    }

    public void setInRange(boolean inRange) {
        mInRange = inRange;
    }

    /**
     * Returns 0 bars when no network is wrapped; otherwise the network scales its own level to
     * numberOfBars.
     */
    public int getSignalLevel(int numberOfBars) {
        if (mNetworkBase == null) {
            return 0;
        }
        return mNetworkBase.getSignalLevel(numberOfBars);
    }

    public SubBearerType getSubBearerType() {
        return (mNetworkBase == null) ? mSubBearerType : mNetworkBase.getSubBearerType();
    }

    public String getCapabilities() {
        return (mNetworkBase == null) ? mCapabilities : mNetworkBase.getCapabilities();
    }

    public void setCapabilities(String capabilities) {
        mCapabilities = capabilities;
    }

    /**
     * Any security type other than NONE counts as secured.
     */
    public boolean isSecured() {
        return getSecurityType() != SecurityType.NONE;
    }

    public SecurityType getSecurityType() {
        return (mNetworkBase == null) ? mSecurityType : mNetworkBase.getSecurityType();
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * Stored-only access points return the flag set by the configuration constructor or
     * setKnownOS; wrapped ones ask the network.
     */
    public boolean isKnownOS() {
        return (mNetworkBase == null) ? mKnownOS : mNetworkBase.isKnown();
    }

    public void setKnownOS(boolean val) {
        mKnownOS = val;
    }

    /**
     * Set when the database loads, inserts or updates this entry and cleared when the database
     * forgets it.
     */
    public boolean isApplicationRegistered() {
        return mRegistered;
    }

    public void setApplicationRegistrationFlag(boolean flag) {
        mRegistered = flag;
    }

    public long getBaseId() {
        return mBaseId;
    }

    public void setBaseId(long id) {
        mBaseId = id;
    }

    public boolean isEquivalentTo(ScanResult result) {
        return isEquivalentTo(result.SSID, result.BSSID);
    }

    /**
     * The result depends only on the SSID comparison.
     */
    public boolean isEquivalentTo(String ssid, String bssid) {
        return getSsid().equals(ssid);
    }

    /**
     * Get the string for clipboard
     */
    public String getSharedContent() {
        // Builds two lines, the SSID then the key, each with its prefix from above.
        return AP_ATTRIBUTE_SSID + getSsid() + "\n" + AP_ATTRIBUTE_KEY + mKey;
    }

    /**
     * The database reads this to decide whether the BSSID joins the update match and the written
     * columns; returning false makes updates match on SSID alone.
     */
    public boolean isBssidSignificant() {
        return false;
    }
}
