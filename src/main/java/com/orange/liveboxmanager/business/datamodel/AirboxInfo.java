/*
 * Holds one Airbox's status through plain setters and getters with no validation, so nulls and any
 * signal value are stored as given. equals and hashCode let it act as a value: they compare the
 * string fields, both booleans and the state, but not the signal strength. hashCode uses a subset
 * of the fields that equals compares, so equal objects always hash alike.
 */
package com.orange.liveboxmanager.business.datamodel;

public final class AirboxInfo {

    /**
     * These are the values held in mState; equals and hashCode use the state, but toString does
     * not print it.
     */
    public enum LBMAirboxState {
        LBM_AIRBOX_STATE_NOT_DETECTED,
        LBM_AIRBOX_STATE_CONFIGURED,
        LBM_AIRBOX_STATE_NOT_CONFIGURED,
        LBM_AIRBOX_STATE_BACKUP
    }

    private String mInterfaceNumber;
    private boolean mDongleDetected;
    private String mMode;
    private String mConnectionStatus;
    private String mSimStatus;
    private LBMAirboxState mState;
    private String mServiceOperator;
    private String mNetworkTechnology;
    /**
     * Stored as a long with no range checks. It appears in toString but plays no part in equals or
     * hashCode.
     */
    private long mSignalStrength;
    private boolean mBackupAllowed;


    public String getInterfaceNumber() {
        return mInterfaceNumber;
    }
    public void setInterfaceNumber(String interfaceNumber) {
        mInterfaceNumber = interfaceNumber;
    }

    public boolean isDongleDetected() {
        return mDongleDetected;
    }
    public void setDongleDetected(boolean isDected) {
        mDongleDetected = isDected;
    }

    public String getMode() {
        return mMode;
    }
    public void setMode(String mode) {
        mMode = mode;
    }

    public String getConnectionStatus() {
        return mConnectionStatus;
    }
    public void setConnectionStatus(String connectionStatus) {
        mConnectionStatus = connectionStatus;
    }

    public String getSimStatus() {
        return mSimStatus;
    }
    public void setSimStatus(String simStatus) {
        mSimStatus = simStatus;
    }

    public LBMAirboxState getState() {
        return mState;
    }
    public void setState(LBMAirboxState state) {
        mState = state;
    }

    public String getServiceOperator() {
        return mServiceOperator;
    }
    public void setServiceOperator(String operator) {
        mServiceOperator = operator;
    }

    public String getNetworkTechnology() {
        return mNetworkTechnology;
    }
    public void setNetworkTechnology(String technology) {
        mNetworkTechnology = technology;
    }

    public long getSignalStrength() {
        return mSignalStrength;
    }
    public void setSignalStrength(long strength) {
        mSignalStrength = strength;
    }

    public void setBackupAllowed(boolean allowed) {
        mBackupAllowed = allowed;
    }
    public boolean isBackupAllowed() {
        return mBackupAllowed;
    }

    /**
     * Prints every field except mState, so two objects with different states can print the same
     * text.
     */
    public String toString() {
        return "InterfaceNumber="+ mInterfaceNumber
                + ", DongleDetected=" + mDongleDetected
                + ", Mode=" + mMode
                + ", ConnectionStatus=" + mConnectionStatus
                + ", SimStatus=" + mSimStatus
                + ", ServiceOperator=" + mServiceOperator
                + ", NetworkTechnology=" + mNetworkTechnology
                + ", SignalStrength=" + mSignalStrength
                + ", BackupAllowed=" + mBackupAllowed;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AirboxInfo))
            return false;
        AirboxInfo otherAirboxInfo = (AirboxInfo) obj;
        // The single & operator evaluates every comparison even after one fails, and the result is
        // true only when all of them hold. Two objects that differ only in signal strength are
        // equal.
        boolean equals = true;
        // A null String or state on the other object matches only a null value on this object.
        equals &= otherAirboxInfo.isBackupAllowed() == this.isBackupAllowed()
                & otherAirboxInfo.isDongleDetected() == this.isDongleDetected()
                & (otherAirboxInfo.getConnectionStatus() == null ? this.getConnectionStatus() == null : otherAirboxInfo.getConnectionStatus().equals(this.getConnectionStatus()))
                & (otherAirboxInfo.getInterfaceNumber() == null ? this.getInterfaceNumber() == null : otherAirboxInfo.getInterfaceNumber().equals(this.getInterfaceNumber()))
                & (otherAirboxInfo.getMode() == null ? this.getMode() == null : otherAirboxInfo.getMode().equals(this.getMode()))
                & (otherAirboxInfo.getNetworkTechnology() == null ? this.getNetworkTechnology() == null : otherAirboxInfo.getNetworkTechnology().equals(this.getNetworkTechnology()))
                & (otherAirboxInfo.getServiceOperator() == null ? this.getServiceOperator() == null : otherAirboxInfo.getServiceOperator().equals(this.getServiceOperator()))
                & (otherAirboxInfo.getSimStatus() == null ? this.getSimStatus() == null : otherAirboxInfo.getSimStatus().equals(this.getSimStatus()))
                & (otherAirboxInfo.getState() == null ? this.getState() == null : otherAirboxInfo.getState().equals(this.getState()));

        return equals;
    }

    /**
     * Starts at 1 and folds in each non-null field or true boolean as hash * 31 + value; nulls and
     * false values are skipped without multiplying. Network technology and signal strength are
     * left out. Since equals still checks network technology, equal objects get equal hashes.
     */
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        if (mInterfaceNumber != null) {
            hash = hash * prime + mInterfaceNumber.hashCode();
        }
        // A true flag adds 1. An object with only mDongleDetected true hashes to 1 * 31 + 1 = 32,
        // the same as one with only mBackupAllowed true; with every field null or false, the hash
        // stays 1.
        if (mDongleDetected) {
            hash = hash * prime + 1;
        }
        if (mMode != null) {
            hash = hash * prime + mMode.hashCode();
        }
        if (mConnectionStatus != null) {
            hash = hash * prime + mConnectionStatus.hashCode();
        }
        if (mSimStatus != null) {
            hash = hash * prime + mSimStatus.hashCode();
        }
        if (mServiceOperator != null) {
            hash = hash * prime + mServiceOperator.hashCode();
        }
        if (mBackupAllowed) {
            hash = hash * prime + 1;
        }
        // Enum hashCode is identity-based, so this part of the hash can differ between runs of the
        // program.
        if (mState != null) {
            hash = hash * prime + mState.hashCode();
        }
        return hash;
    }
}
