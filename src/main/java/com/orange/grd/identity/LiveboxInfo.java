package com.orange.grd.identity;

import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.io.Serializable;

/**
 * Livebox information
 * <ul>
 * <li><i>liveboxType</i> is the type of the fetched livebox</li>
 * <li><i>ssid</i> is the SSID of the fetched livebox</li>
 * <li><i>bssid</i> is the BSSID of the fetched livebox</li>
 * <li><i>pppLogin</i> is the ppp login</li>
 * <li><i>voipNumber</i> is the voip number</li>
 * <li><i>connectionMode</i> is the connection mode used with the livebox
 * (LOCAL mode or REMOTE mode) </li>
 * <li><i>manufacturer</i> is the manufacturer code of the livebox</li>
 * <li><i>softwareVersion</i> is the software version of the livebox</li>
 * </ul>
 * 
 */
public class LiveboxInfo implements Serializable {

    /**
     * Fixed id of the serialized form. Changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 3647855616432381969L;
    private ILivebox.LiveboxType mLiveboxType;
    private String mSsid;
    private String mBssid;
    private String mPppLogin;
    private String mVoIpNumber;
    private LiveboxConnectionMode mConnectionMode;
    private String mManufacturer;
    private String mSoftwareVersion;

    /**
     * Leaves every field null until the setters fill them.
     */
    public LiveboxInfo() {
        // empty constructor
    }

    /**
     * Fills only the type, SSID and BSSID. Every other field stays null.
     */
    public LiveboxInfo(ILivebox.LiveboxType type, String ssid, String bssid) {
        setType(type);
        setSsid(ssid);
        setBssid(bssid);
    }

    /**
     * Copies each field through its getter. A field added to the class must be added here too, or
     * copies lose it. A null argument throws NullPointerException.
     */
    public LiveboxInfo(LiveboxInfo liveboxInfo) {
        setType(liveboxInfo.getType());
        setSsid(liveboxInfo.getSsid());
        setBssid(liveboxInfo.getBssid());
        setPppLogin(liveboxInfo.getPppLogin());
        setVoipNumber(liveboxInfo.getVoipNumber());
        setConnectionMode(liveboxInfo.getConnectionMode());
        setManufacturer(liveboxInfo.getManufacturer());
        setSoftwareVersion(liveboxInfo.getSoftwareVersion());
    }

    /**
     * Setters are final, so a subclass cannot redirect the constructors' calls to them before its
     * own fields are set up.
     */
    public final void setType(ILivebox.LiveboxType type) {
        mLiveboxType = type;
    }

    /**
     * Returns the type of the fetched livebox
     * 
     * @return the type of the fetched livebox
     */
    public final ILivebox.LiveboxType getType() {
        return mLiveboxType;
    }

    public final void setSsid(String ssid) {
        mSsid = ssid;
    }

    /**
     * Returns the SSID of the fetched livebox
     * 
     * @return the SSID of the fetched livebox
     */
    public final String getSsid() {
        return mSsid;
    }

    public final void setBssid(String bssid) {
        mBssid = bssid;
    }

    /**
     * Returns the BSSID of the fetched livebox
     * 
     * @return the BSSID of the fetched livebox
     */
    public final String getBssid() {
        return mBssid;
    }

    public final void setPppLogin(String pppLogin) {
        mPppLogin = pppLogin;
    }

    /**
     * Returns the ppp login
     * 
     * @return the ppp login
     */
    public final String getPppLogin() {
        return mPppLogin;
    }

    public final void setVoipNumber(String voipNumber) {
        mVoIpNumber = voipNumber;
    }

    /**
     * Returns the voip number
     * 
     * @return the voip number
     */
    public final String getVoipNumber() {
        return mVoIpNumber;
    }

    /**
     * Returns the connection mode used with the livebox (LOCAL mode or REMOTE
     * mode)
     * 
     * @return the connection mode
     */
    public final LiveboxConnectionMode getConnectionMode() {
        return mConnectionMode;
    }

    public final void setConnectionMode(LiveboxConnectionMode connectionMode) {
        mConnectionMode = connectionMode;
    }

    public final void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    /**
     * Returns the manufacturer code of the livebox
     * 
     * @return the manufacturer code
     */
    public final String getManufacturer() {
        return mManufacturer;
    }

    public final void setSoftwareVersion(String softwareVersion) {
        mSoftwareVersion = softwareVersion;
    }

    /**
     * Returns the software version of the livebox
     * 
     * @return the software version
     */
    public final String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {

        // Lists every field on its own line. Fields never set print as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("LiveboxInfo [\n"); //$NON-NLS-1$
        builder.append("    mLiveboxType="); //$NON-NLS-1$
        builder.append(mLiveboxType);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("    mSsid="); //$NON-NLS-1$
        builder.append(mSsid);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("    mBssid="); //$NON-NLS-1$
        builder.append(mBssid);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("    mPPPLogin="); //$NON-NLS-1$
        builder.append(mPppLogin);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("    mVoIpNumber="); //$NON-NLS-1$
        builder.append(mVoIpNumber);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("    mConnectionMode="); //$NON-NLS-1$
        builder.append(mConnectionMode);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("    mManufacturer="); //$NON-NLS-1$
        builder.append(mManufacturer);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("    mSoftwareVersion="); //$NON-NLS-1$
        builder.append(mSoftwareVersion);
        builder.append("\n"); //$NON-NLS-1$
        builder.append("]"); //$NON-NLS-1$

        return builder.toString();
    }

}
