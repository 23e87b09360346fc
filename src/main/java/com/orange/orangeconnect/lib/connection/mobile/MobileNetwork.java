package com.orange.orangeconnect.lib.connection.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.ConnectionStatus;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.connection.exceptions.NetworkConnectException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiDisabledException;
import com.orange.orangeconnect.loggerlib.OLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents the operator's data bearer. Its id and network operator both hold the operator id,
 * and connect forces traffic off Wi-Fi.
 */
public class MobileNetwork extends Network
{
    public static final String TAG = "MobileNetwork";

    final int MESSAGE_CONNECT_COMPLETED = 0;

    protected  String _networkOperator;
    protected  Boolean _isMobileDataAvailable;
    protected SubBearerType _maxSubBearerType = SubBearerType.UNKNOWN;
    MobileManager _parentManager;
    Network _currentNetwork;
    Handler _handler;

    // used to record the wifi networks detected when trying to connect
    Set<Network> _detectedNetworksContextAtConnection = new HashSet<Network>();


    /**
     * Must be constructed on a thread with a Looper. Handler(Callback) binds to the calling
     * thread's Looper, and connect completions are delivered there.
     */
    public MobileNetwork(MobileManager mobileManager, String mobileNetworkOperator, String networkOperatorName, SubBearerType subBearerType)
    {
        super(mobileNetworkOperator);

        _parentManager = mobileManager;
        // _currentNetwork is always this instance, so the handler reports completion for this
        // network.
        _currentNetwork = this;

        _networkOperator = mobileNetworkOperator;
        _name            = networkOperatorName;

        _subBearerType = subBearerType;
        _maxSubBearerType = _subBearerType;

        _signalStrength = 0;

        _isMobileDataAvailable = false;
        _isAutoConnected = true;
        _isKnown = true;

        // create the message handler to post the the completed
        // connect notification action when the connection is physically done
        _handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message message)
            {
                switch(message.what)
                {
                    case MESSAGE_CONNECT_COMPLETED:
                        _currentNetwork.setConnectionStatus(ConnectionStatus.CONNECTED);
                        _parentManager.notifyConnectCompleted(_currentNetwork, ConnectionResult.SUCCESS, null);
                        return true;
                    default:
                        return false;
                }
            }
        });

    }


    /**
     * Check if the mobile data is enabled
     *
     * @return true if mobile data is enabled, false other wise
     */
    @Override
    public boolean canConnect()
    {
        return _parentManager.isMobileDataEnabled();
    }

    /**
     * Checks that mobile data is enabled, disables the configured wifi networks and enables mobile data
     * if it is disconnected. If mobile data is disabled, a NetworkConnectException will be thrown.
     *
     * @param context                  : the android context
     * @param reason                   : the information context source
     * @param userRequestedConnect     : flag to notify the manager that the user requested the connection
     */
    @Override
    public void connect(Context context, String reason, boolean userRequestedConnect) throws NetworkConnectException, WifiDisabledException
    {
        // Every configured Wi-Fi network is disabled and left disabled after this call.
        super.connect(context, reason, userRequestedConnect);

        OLog.v(TAG, "connect");

        // Make sure the mobile data is enabled
        if (!_parentManager.isMobileDataEnabled())
        {
            OLog.e(TAG, "Mobile data disabled, cannot connect");
            throw new NetworkConnectException("Mobile Data disabled");
        }
        OLog.v(TAG, "Mobile data enabled, disable wifi networks");
        // Make sure then wifi is disable

        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> lConfWifiList = manager.getConfiguredNetworks();
        if ( lConfWifiList != null )
        {
            for(WifiConfiguration lWifiConfig : lConfWifiList)
            {
                manager.disableNetwork(lWifiConfig.networkId);
            }

        }
        manager.disconnect();


        TelephonyManager lTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Mobile data is switched on through a hidden service method via reflection, and only when
        // the data state is DISCONNECTED. Any failure is printed and ignored.
        if(lTelephonyManager.getDataState() == TelephonyManager.DATA_DISCONNECTED)
        {
            try
            {
                ConnectivityManager lConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final Class<?> lConnectivityClass = Class.forName(lConnectivityManager.getClass().getName());
                final Field lConnectivityManagerField = lConnectivityClass.getDeclaredField("mService");
                lConnectivityManagerField.setAccessible(true);
                final Object lConnectivityInstance = lConnectivityManagerField.get(lConnectivityManager);
                final Class<?> lConnectivityManagerClass = Class.forName(lConnectivityInstance.getClass().getName());
                final Method lSetDataEnabled = lConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                lSetDataEnabled.setAccessible(true);
                lSetDataEnabled.invoke(lConnectivityInstance, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // Send message to post connect completed notification
        Message msg = Message.obtain(_handler, MESSAGE_CONNECT_COMPLETED);
        // Completion is posted, not run inline, so listeners receive SUCCESS after connect
        // returns. It is posted even when the reflective enable failed.
        _handler.sendMessage(msg);
    }

    /**
     *
     * connect to the network with detected contexts.
     * Records all visible WIFI networks from the given list.
     *
     * @param context                    : the android context
     * @param reason                     : the information context source (Strategy, Extenders Qualifier, ...)
     * @param fromUser                   : flag to notify the manager that the user requested the connection
     * @param detectedNetworksContext    : the list of networks detected in the user environment to consider at connection
     */
    @Override
    public void connect(Context context, String reason, boolean fromUser, List<Network> detectedNetworksContext) throws NetworkConnectException, WifiDisabledException
    {
        // If the plain connect throws, the set below keeps its previous contents. When connect
        // runs on the handler's thread, the set is filled before the posted completion is handled.
        connect(context, reason, fromUser);

        _detectedNetworksContextAtConnection.clear();
        // User-requested connections leave the set empty. Otherwise detectedNetworksContext must
        // be non-null, and only its Wi-Fi entries are kept.
        if(! fromUser){
            for(Network network : detectedNetworksContext){
                if(network.isWifi()){
                    _detectedNetworksContextAtConnection.add(network);
                }
            }
        }

    }


    /**
     * This overrides the base disconnect() function, this one simply calls the base class's one.
     *
     * @param context : the android context
     * @return always false
     */
    @Override
    public boolean disconnect(Context context)
    {
        super.disconnect(context);
        return false;
    }

    /**
     * Takes a 0..31 strength where 99 means unknown, which keeps the old values. The percentage
     * uses integer math, e.g. 15 → 1500/31 = 48 and 31 → 100.
     */
    public boolean updateSignalStrength(int signalStrength)
    {
        boolean changed = false;

        int previousStrength = _signalStrength;

        if (signalStrength != 99)
        {
            _signalStrength = signalStrength * 100 / 31;
            _signalStrengthInDb = signalStrength;
        }
        changed |= (_signalStrength != previousStrength);

        return changed;
    }


    /**
     * Returns true if availability or sub bearer changed. isMobileDataAvailable must not be null,
     * since the comparison unboxes it.
     */
    public boolean updateMobileDataAvailable(Boolean isMobileDataAvailable, SubBearerType subBearerType)
    {
        boolean changd=false;
        boolean previousMobileDataAvailable = _isMobileDataAvailable;
        _isMobileDataAvailable = isMobileDataAvailable;

        changd |= _isMobileDataAvailable != previousMobileDataAvailable;

        SubBearerType previousSubBeareType = _subBearerType;
        _subBearerType = subBearerType;


        changd |= _subBearerType != previousSubBeareType;


        return changd;
    }

    /**
     * _id and _networkOperator both follow the operator id. A change also changes this network's
     * key in getDetectedNetworks. Two nulls count as equal.
     */
    public boolean updateMobileOperator(String operatorId, String operatorName)
    {
        boolean changed = false;

        // update id
        if (!TextUtils.equals(_id, operatorId))
        {
            _id = operatorId;
            changed = true;
        }
        // update id
        if (!TextUtils.equals(_networkOperator, operatorId))
        {
            _networkOperator = operatorId;
            changed = true;
        }
        // update name
        if (!TextUtils.equals(_name, operatorName))
        {
            _name = operatorName;
            changed = true;
        }

        return changed;
    }


    /**
     * Returns the max sub bearer type
     *
     * @return the max sub bearer type
     */
    @Override
    public SubBearerType getMaxSubBearerType()
    {
        return _maxSubBearerType;
    }

    public String getNetworkOperator()
    {
        return _networkOperator;
    }

    public boolean getMobileDataAvailable()
    {
        return _isMobileDataAvailable;
    }

    public void setMaxSubBearerType(SubBearerType maxSubBearerType){
        _maxSubBearerType =  maxSubBearerType;
    }

    public Set<Network> getDetectedNetworksAtConnection()
    {
        return _detectedNetworksContextAtConnection;
    }

    public void resetDetectedNetworkAtConnection()
    {
        _detectedNetworksContextAtConnection.clear();
    }
}
