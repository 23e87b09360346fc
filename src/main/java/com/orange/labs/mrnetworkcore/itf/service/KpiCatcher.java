/*
 * Builds a snapshot of the connection, call/data state, device identity, serving cell and Wi-Fi
 * link as an MRSystemCapture, read from Android's telephony, connectivity and Wi-Fi services. A
 * shared singleton holds the Context and the service handles. setContext, called directly or
 * through getSystemCapture, must run before capture. capture looks up the services, then fills the
 * network type, device state, operator name, device identifiers, cell identity and Wi-Fi info, in
 * that order. The GSM bit error rate arrives later: a phone listener on its own looper thread
 * writes it into the same capture object after capture has returned.
 */
package com.orange.labs.mrnetworkcore.itf.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.orange.labs.mrnetworkcore.itf.MRSystemCapture;

/**
 * This class intends to collect 3GPP network, device and wifi information.
 */
public final class KpiCatcher {
    /** The log tag. */
    public static final String TAG = "KpiCatcher";

    /**
     * The first three characters of an operator code such as "20801" are parsed as the MCC and the
     * rest as the MNC, so this gives MCC 208 and MNC 1.
     */
    private static final int MCC_LENGTH = 3;
    /**
     * Number of leading device-ID characters kept as the TAC.
     */
    private static final int DEVICE_LENGTH = 8;
    /**
     * Both this value and LTE_VALUE are matched directly against the int returned by
     * getNetworkType.
     */
    private static final int HPLUS_VALUE = 15;
    private static final int LTE_VALUE = 13;

    /**
     * Lazily created on the first instance() call and shared by every caller, so the Context and
     * service handles are shared too.
     */
    private static KpiCatcher sSingleton = null;

    /**
     * Must be set through setContext before capture, which dereferences it at once.
     */
    private Context mContext = null;
    private TelephonyManager mTelephonyManager = null;
    private WifiManager mWifiManager = null;
    private ConnectivityManager mConnectivityManager = null;
    private MRSystemCapture mSystemCapture = null;

    private KpiCatcher() {

    }

    /**
     * @return The singleton instance.
     */
    public static KpiCatcher instance() {
        if (sSingleton == null) {
            sSingleton = new KpiCatcher();
        }
        return sSingleton;
    }

    /**
     * Each call allocates a new MRSystemCapture and re-fetches the services, so earlier results
     * are never mutated by later synchronous fills. Only the asynchronous listener keeps writing
     * into the object it was given.
     */
    public MRSystemCapture capture() {
        mSystemCapture = new MRSystemCapture();

        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Must follow the service lookups above, because fillNetworkType reads
        // mConnectivityManager and mTelephonyManager.
        fillNetworkType();

        int mPhoneState = mTelephonyManager.getCallState();
        int mNetworkState = mTelephonyManager.getDataState();

        // Default state
        mSystemCapture.setDeviceState(3);

        // IDLE OR CALL
        if (mPhoneState == TelephonyManager.CALL_STATE_IDLE) {
            // An idle call state gives 1 and a ringing or off-hook state gives 2, unless the data
            // check below overrides it.
            mSystemCapture.setDeviceState(1);
        } else {
            mSystemCapture.setDeviceState(2);
        }

        // Data state
        if (mNetworkState == TelephonyManager.DATA_CONNECTED) {
            // A connected data state wins over the call state: an off-hook call with data
            // connected ends as 3, not 2.
            mSystemCapture.setDeviceState(3);
        }

        mSystemCapture.setNetworkName(mTelephonyManager.getNetworkOperatorName());

        try {
            // Both fills share one try, so a SecurityException from fillDeviceCapture also skips
            // fillTelephonyCapture and its listener thread. Wi-Fi is still filled afterwards.
            fillDeviceCapture();
            fillTelephonyCapture();
        } catch (SecurityException e) {
            Log.e(TAG, "capture ", e);
        }

        fillWifiCapture();

        return mSystemCapture;
    }

    private void fillNetworkType() {

        // A null active network means no connectivity: network 6 and system type -1.
        NetworkInfo mActive = mConnectivityManager.getActiveNetworkInfo();
        if (mActive == null) {
            mSystemCapture.setNetwork(6);
            mSystemCapture.setSystemNetworkType(-1);

        } else if ("WIFI".equals(mActive.getTypeName())) {
            // On Wi-Fi the telephony network type is not read, so setSystemNetworkType is not
            // called on this path.
            mSystemCapture.setNetwork(4);
        } else {

            // The raw telephony type is stored as-is before being mapped to the coarser network
            // code in the switch. Any type not listed falls to 5.
            int netType = mTelephonyManager.getNetworkType();
            mSystemCapture.setSystemNetworkType(netType);

            switch (netType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                mSystemCapture.setNetwork(6);
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                mSystemCapture.setNetwork(1);
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                mSystemCapture.setNetwork(2);
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                mSystemCapture.setNetwork(3);
                break;
            case HPLUS_VALUE:
                mSystemCapture.setNetwork(7);
                break;
            case LTE_VALUE:
                mSystemCapture.setNetwork(8);
                break;
            case TelephonyManager.NETWORK_TYPE_NR: // 5G NR
                mSystemCapture.setNetwork(9);
                break;
            default:
                mSystemCapture.setNetwork(5);
            }
        }
    }

    private void fillTelephonyCapture() throws SecurityException {
        // 3GPP CELL
        String network = mTelephonyManager.getNetworkOperator();
        String sim = mTelephonyManager.getSimOperator();

        // Needs more than three characters so that both an MCC and an MNC exist; "208" alone sets
        // both to 0. Non-numeric parts also fall back to 0 through the catches.
        if (network != null && network.length() > MCC_LENGTH) {
            try {
                mSystemCapture.getTelephony().setCellMcc(Integer.parseInt(network.substring(0, MCC_LENGTH)));
            } catch (Exception e) {
                mSystemCapture.getTelephony().setCellMcc(0);
            }
            try {
                mSystemCapture.getTelephony().setCellMnc(Integer.parseInt(network.substring(MCC_LENGTH)));
            } catch (Exception e) {
                mSystemCapture.getTelephony().setCellMnc(0);
            }

        } else {
            mSystemCapture.getTelephony().setCellMcc(0);
            mSystemCapture.getTelephony().setCellMnc(0);
        }

        // Sim
        if (sim != null && sim.length() > MCC_LENGTH) {
            // The SIM operator is parsed like the network operator: "20810" gives user MCC 208 and
            // MNC 10.
            try {
                mSystemCapture.getTelephony().setUserMcc(Integer.parseInt(sim.substring(0, MCC_LENGTH)));
            } catch (Exception e) {
                mSystemCapture.getTelephony().setUserMcc(0);
            }
            try {
                mSystemCapture.getTelephony().setUserMnc(Integer.parseInt(sim.substring(MCC_LENGTH)));
            } catch (Exception e) {
                mSystemCapture.getTelephony().setUserMnc(0);
            }

        } else {
            mSystemCapture.getTelephony().setUserMcc(0);
            mSystemCapture.getTelephony().setUserMnc(0);
        }

        // Other cellId || LAC
        CellLocation cellLocation = mTelephonyManager.getCellLocation();
        // Cell ID and LAC are only set for a GSM location; any other location type, or null,
        // leaves them untouched.
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            mSystemCapture.getTelephony().setCellId(gsmCellLocation.getCid());
            mSystemCapture.getTelephony().setLac(gsmCellLocation.getLac());
        }

        // PhoneState
        final MRSystemCapture capture = mSystemCapture;
        // The capture is passed as a local so the listener keeps writing into this call's object
        // even after a later capture() replaces mSystemCapture.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is created after Looper.prepare so its callbacks run on this
                // thread's looper. Looper.loop then blocks until a callback quits it.
                Looper.prepare();
                mTelephonyManager.listen(new MyPhoneListener(capture), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                        | PhoneStateListener.LISTEN_SERVICE_STATE);
                Looper.loop();
            }
        });
        mThread.start();

    }

    private void fillDeviceCapture() throws SecurityException {
        // Reading these identifiers can throw SecurityException without the phone permissions;
        // capture catches it.
        String mDeviceId = mTelephonyManager.getDeviceId();
        mSystemCapture.getDevice().setDeviceId(mDeviceId);
        mSystemCapture.getDevice().setDeviceNumber(mTelephonyManager.getLine1Number());
        mSystemCapture.getDevice().setSubscriberId(mTelephonyManager.getSubscriberId());
        mSystemCapture.getDevice().setOsVersion("" + Build.VERSION.SDK_INT);
        mSystemCapture.getDevice().setHardwareVersion(Build.PRODUCT);

        // The TAC is only set when the ID has at least 8 characters; a shorter or null ID leaves
        // it unset.
        if (mDeviceId != null && mDeviceId.length() >= DEVICE_LENGTH) {
            mSystemCapture.getDevice().setTac(mTelephonyManager.getDeviceId().substring(0, DEVICE_LENGTH));
        }

    }

    private void fillWifiCapture() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        // 1- Set connection info
        if (wifiInfo != null) {
            // The IPv4 address is stored as the decimal string of WifiInfo's packed int, not in
            // dotted form.
            mSystemCapture.getWifi().setIpAdress(wifiInfo.getIpAddress() + "");
            mSystemCapture.getWifi().setSsid(wifiInfo.getSSID());
            mSystemCapture.getWifi().setBssid(wifiInfo.getBSSID());
        }

        // 2- Set WifiState
        mSystemCapture.getWifi().setStateIndex(mWifiManager.getWifiState());

    }

    /**
     * Called every time a 3G State changed
     */
    private class MyPhoneListener extends PhoneStateListener {

        private static final int UNKNOWN_GSM_STRENGTH = 99;
        private static final int SIGNAL_COEFF = -112;
        /**
         * The two flags make the listener wait for at least one signal-strength callback and one
         * service-state callback, in either order, before it unregisters.
         */
        private boolean mSignalReceived = false;
        private boolean mServiceReceived = false;
        /**
         * The capture this listener fills, fixed at construction.
         */
        private final MRSystemCapture mCapture;

        MyPhoneListener(MRSystemCapture capture) {
            mCapture = capture;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {

            // The error rate is the only value the listener stores into the capture.
            int errorRate = signalStrength.getGsmBitErrorRate();
            mCapture.getTelephony().setErrorRate(errorRate);

            mSignalReceived = true;

            if (true) {

                if (mSignalReceived && mServiceReceived) {

                    // Unregistering and quitting the looper ends Looper.loop, so the listener
                    // thread finishes. Both steps run on whichever callback arrives second.
                    mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    Looper.myLooper().quit();
                }
                super.onSignalStrengthsChanged(signalStrength);

            }

        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {

            serviceState.getOperatorAlphaLong();

            // If the signal callback has already arrived, this callback stops listening. Otherwise
            // the later signal callback does.
            mServiceReceived = true;
            if (mSignalReceived && true) {
                mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                Looper.myLooper().quit();
            }
            super.onServiceStateChanged(serviceState);
        }
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null context reuses whatever context the singleton already holds. With none set, capture
     * fails on its first service lookup.
     */
    public static MRSystemCapture getSystemCapture(Context context) {

        if (context != null) {
            KpiCatcher.instance().setContext(context);
        }
        return KpiCatcher.instance().capture();
    }

}
