// Stand-in for the network core library's (labs.mrnetworkcore) capture of the device, telephony and Wi-Fi state.
package com.orange.labs.mrnetworkcore.itf;

public class MRSystemCapture {
    public static class Device {
        private String mDeviceId, mDeviceNumber, mSubscriberId, mOsVersion, mHardwareVersion, mTac;
        public String getDeviceId() { return mDeviceId; }
        public void setDeviceId(String v) { mDeviceId = v; }
        public String getDeviceNumber() { return mDeviceNumber; }
        public void setDeviceNumber(String v) { mDeviceNumber = v; }
        public String getSubscriberId() { return mSubscriberId; }
        public void setSubscriberId(String v) { mSubscriberId = v; }
        public String getOsVersion() { return mOsVersion; }
        public void setOsVersion(String v) { mOsVersion = v; }
        public String getHardwareVersion() { return mHardwareVersion; }
        public void setHardwareVersion(String v) { mHardwareVersion = v; }
        public String getTac() { return mTac; }
        public void setTac(String v) { mTac = v; }
    }

    public static class Telephony {
        private int mCellMcc, mCellMnc, mUserMcc, mUserMnc, mCellId, mLac, mErrorRate, mSignalStrength;
        public int getCellMcc() { return mCellMcc; }
        public void setCellMcc(int v) { mCellMcc = v; }
        public int getCellMnc() { return mCellMnc; }
        public void setCellMnc(int v) { mCellMnc = v; }
        public int getUserMcc() { return mUserMcc; }
        public void setUserMcc(int v) { mUserMcc = v; }
        public int getUserMnc() { return mUserMnc; }
        public void setUserMnc(int v) { mUserMnc = v; }
        public int getCellId() { return mCellId; }
        public void setCellId(int v) { mCellId = v; }
        public int getLac() { return mLac; }
        public void setLac(int v) { mLac = v; }
        public int getErrorRate() { return mErrorRate; }
        public void setErrorRate(int v) { mErrorRate = v; }
        public int getSignalStrength() { return mSignalStrength; }
        public void setSignalStrength(int v) { mSignalStrength = v; }
    }

    public static class Wifi {
        private String mIpAdress, mSsid, mBssid;
        private int mStateIndex;
        public String getIpAdress() { return mIpAdress; }
        public void setIpAdress(String v) { mIpAdress = v; }
        public String getSsid() { return mSsid; }
        public void setSsid(String v) { mSsid = v; }
        public String getBssid() { return mBssid; }
        public void setBssid(String v) { mBssid = v; }
        public int getStateIndex() { return mStateIndex; }
        public void setStateIndex(int v) { mStateIndex = v; }
    }

    private final Device mDevice = new Device();
    private final Telephony mTelephony = new Telephony();
    private final Wifi mWifi = new Wifi();
    private int mDeviceState, mNetwork, mSystemNetworkType;
    private String mNetworkName;

    public Device getDevice() { return mDevice; }
    public Telephony getTelephony() { return mTelephony; }
    public Wifi getWifi() { return mWifi; }
    public int getDeviceState() { return mDeviceState; }
    public void setDeviceState(int v) { mDeviceState = v; }
    public int getNetwork() { return mNetwork; }
    public void setNetwork(int v) { mNetwork = v; }
    public int getSystemNetworkType() { return mSystemNetworkType; }
    public void setSystemNetworkType(int v) { mSystemNetworkType = v; }
    public String getNetworkName() { return mNetworkName; }
    public void setNetworkName(String v) { mNetworkName = v; }
}
