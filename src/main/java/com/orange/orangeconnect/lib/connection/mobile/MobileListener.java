/*
 * Receives telephony callbacks, keeps the last signal strength, data state and GSM cell, and
 * forwards changes to its MobileManager. Signal updates and data-state changes refresh the mobile
 * network list, and a new valid GSM cell refreshes cell info. Every non-null service state is
 * passed on together with the operator's long name.
 */
package com.orange.orangeconnect.lib.connection.mobile;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.orange.orangeconnect.loggerlib.OLog;

public class MobileListener extends PhoneStateListener
{
    static final String TAG = "MobileListener";
    private final MobileManager _mobileManager;

    public int _lastSignalStrength;
    public  int _lastDataState;
    public int _lastNetworkType;
    public GsmCellLocation _lastNetworkCell;
    private int mLastServiceState = -1;

    public MobileListener(MobileManager mobileManager)
    {
        _mobileManager = mobileManager;

        _lastSignalStrength = 0;
        // Starting at DATA_DISCONNECTED means an initial disconnected callback counts as no change
        // and triggers no refresh.
        _lastDataState = TelephonyManager.DATA_DISCONNECTED;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength ss)
    {
        // The GSM signal strength is stored and the list is refreshed on every callback, without
        // checking whether the value changed.
        _lastSignalStrength = ss.getGsmSignalStrength();
        _mobileManager.updateMobileNetworkList();
    }

    @Override
    public void onDataConnectionStateChanged(int state)
    {
        if(_lastDataState != state)
        {
            _lastDataState = state;
            _mobileManager.updateMobileNetworkList();
        }
    }

    @Override
    public void onCellLocationChanged(CellLocation location)
    {
        OLog.v(TAG, "onCellLocationChanged() - location: " + location);
        // Locations that are not GSM are ignored entirely.
        if(location != null && location instanceof GsmCellLocation)
        {
            GsmCellLocation gsmLocation = (GsmCellLocation) location;
            // A cid of -1 marks an unknown cell and is skipped, as is a location equal to the last
            // one seen, so repeated reports do not refresh cell info.
            if(gsmLocation.getCid() != -1 && !gsmLocation.equals(_lastNetworkCell))
            {
                _lastNetworkCell = gsmLocation;
                _mobileManager.updateMobileCellInfo();
            }
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState state)
    {
        OLog.v(TAG, "onServiceStateChanged() - " + state);
        if(state != null)
        {
            mLastServiceState = state.getState();
            // The raw state is forwarded along with the operator's long name; the manager decides
            // what it means.
            _mobileManager.onServiceStateChanged(mLastServiceState, state.getOperatorAlphaLong());
        }
    }
}
