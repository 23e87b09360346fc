package com.orange.orangeconnect.lib.connection.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.SparseArray;

import com.orange.orangeconnect.lib.connection.ConnectionStatus;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkManager;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.connection.monitoring.NetworkState;
import com.orange.orangeconnect.lib.device.Device;
import com.orange.orangeconnect.lib.device.IDeviceListener;
import com.orange.orangeconnect.lib.utilities.NetworkTools;
import com.orange.orangeconnect.loggerlib.OLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Tracks at most one mobile network, the current operator's, and reports it to NetworkManager
 * listeners through added/removed/properties-changed notifications. It also listens to device
 * events so that cell changes can be replayed when the screen turns on.
 */
public class MobileManager extends NetworkManager implements IDeviceListener
{
    private static final String TAG = "MobileManager";

    protected final Context _context;

    final private MobileListener _mobileListener;

    private final CellSubBearerStorage _cellSubBearerStorage;

    private final HashMap<String, MobileNetwork> _mobileNetworkMap = new HashMap<String, MobileNetwork>();
    protected TelephonyManager _OSTelephonyManager;
    private MobileNetwork _mobileNetwork = null;

    private String mOperatorName;

    private int mServiceState = 0;


    private OCellLocation _currentLocation;

    // Map that converts the sub bearer type signals (obtained from the telephony manager) to its associated MobileSubbearerType objects
    private static SparseArray<SubBearerType> _subBearerConvertMap;

    // List of listener related to sub bearer type change
    private final List<IMobileManagerListener> _cellChangeListeners = new ArrayList<IMobileManagerListener>();

    /**
     * Must run on a thread with a Looper if updateMobileNetworkList may create a MobileNetwork
     * here, since each MobileNetwork builds a Handler on its creating thread.
     */
    public MobileManager(Context context)
    {

        OLog.v(TAG, "constructor");

        // The conversion map is static, so every new manager replaces the map shared by all
        // instances.
        _subBearerConvertMap = new SparseArray<SubBearerType>();

        initConversionMap();



        _mobileNetwork = null;
        _context = context;

        _OSTelephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);

        mOperatorName = _OSTelephonyManager.getNetworkOperatorName();

        _mobileListener = new MobileListener(this);

        _cellSubBearerStorage = new CellSubBearerStorage(_context);

        _device = Device.getInstance();
        _device.addListener(this);

    }

    /**
     * The list is refreshed before telephony listening starts, so this first pass reads the
     * listener's initial signal and data-state values. It also sets _isReady and fires the ready
     * notification.
     */
    public void startNotifying()
    {
        updateMobileNetworkList();
        // Start listening to telephony info change
        _OSTelephonyManager.listen(_mobileListener, MobileListener.LISTEN_SIGNAL_STRENGTHS |
                MobileListener.LISTEN_CELL_LOCATION |
                MobileListener.LISTEN_SERVICE_STATE |
                MobileListener.LISTEN_DATA_CONNECTION_STATE);

        updateMobileCellInfo();
    }

    /**
     * The device listener is registered only in the constructor, so calling startNotifying again
     * after this does not restore screen-on replays.
     */
    public void stopNotifying()
    {
        _device.removeListener(this);
        // Stop listening to telephony info change
        _OSTelephonyManager.listen(_mobileListener,MobileListener.LISTEN_NONE);
    }

    /**
     * Returns the same internal map on every call, rebuilt from scratch each time. A caller
     * holding an earlier result sees it cleared and refilled. It holds zero or one entry, keyed by
     * operator id.
     */
    public HashMap<String, MobileNetwork> getDetectedNetworks()
    {
        _mobileNetworkMap.clear();
        if (_mobileNetwork != null)
        {
            _mobileNetworkMap.put(_mobileNetwork.getNetworkOperator(), _mobileNetwork);
        }

        return _mobileNetworkMap;
    }


    /**
     * Adds, removes or refreshes the single mobile network. Notification order is ready (first
     * call only), then added, then removed. Properties-changed fires only when properties changed
     * and the list itself did not.
     */
    public void updateMobileNetworkList()
    {
        boolean networksListChanged = false;

        Vector<Network> addedNetworks =    new Vector<Network>();
        Vector<Network> removedNetworks =  new Vector<Network>();

        boolean mobileDataEnabled = isMobileDataEnabled();
        // NETWORK_TYPE_UNKNOWN is mapped to MOBILE_OTHER, so with data disabled this stays
        // MOBILE_OTHER, not SubBearerType.UNKNOWN.
        SubBearerType activeNetworkSubBearerType = makeSubBearerType(TelephonyManager.NETWORK_TYPE_UNKNOWN);


        if (mobileDataEnabled)
        {
            // Mobile data is enabled

            // access mobile data infos
            String currentNetworkOperatorId = _OSTelephonyManager.getNetworkOperator();
            String currentNetworkOperatorName = _OSTelephonyManager.getNetworkOperatorName();
            int    networkId = _OSTelephonyManager.getNetworkType();
            activeNetworkSubBearerType = makeSubBearerType(networkId);


            boolean isRoaming = _OSTelephonyManager.isNetworkRoaming();
            // A network is created only when none exists, an operator id is known, the customer
            // check passes and the device is not roaming.
            if (
                    (_mobileNetwork == null) &&
                    !TextUtils.isEmpty(currentNetworkOperatorId) &&
                    NetworkTools.isOrangeFranceCustomer(_context) &&
                    ! isRoaming
                )
            {
                // _mobileNetwork is null and a valid operatorId information is available, a new Mobile network is available
                OLog.v(TAG, "_mobileNetwork is null. create it.");
                _mobileNetwork = new MobileNetwork((MobileManager) this,
                        currentNetworkOperatorId,
                        currentNetworkOperatorName,
                        activeNetworkSubBearerType);

                addedNetworks.add(_mobileNetwork);
                networksListChanged = true;

                OLog.i(TAG, "_mobileNetwork has been added to the list with id:" + _mobileNetwork.getNetworkOperator());

                ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = null;

                activeNetwork = cm.getActiveNetworkInfo();

                // Only a mobile active connection marks the new network connected; otherwise its
                // status is left as constructed.
                if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    _mobileNetwork.setConnectionStatus(ConnectionStatus.CONNECTED);
                }

            }
            else if (
                    (_mobileNetwork != null) &&
                    (TextUtils.isEmpty(currentNetworkOperatorId) || !NetworkTools.isOrangeFranceCustomer(_context))
                    )
            {
                // _mobileNetwork already exist and in the meantime no available network or non orange customer
                // consider that Mobile network is not available
                OLog.v(TAG, "Mobile Network exists but no available network, roaming or non orange customer -> consider that Mobile network is not available");
                // Removal happens on an empty operator id or a failed customer check. Roaming
                // alone blocks creation but never removes an existing network.
                removedNetworks.add(_mobileNetwork);
                networksListChanged = true;
                OLog.i(TAG, "_mobileNetwork has been removed from the list");

                _mobileNetwork = null;
            }


            if(_mobileNetwork != null) {

                // Starts true right after creation, so a freshly added network always takes this
                // path. It is still reported only through notifyNetworksAdded, because
                // properties-changed is skipped when the list changed.
                boolean operatorChanged = networksListChanged; // current network list property changed state
                // update operator info
                operatorChanged |= _mobileNetwork.updateMobileOperator(currentNetworkOperatorId, currentNetworkOperatorName);

                // update signal strength
                operatorChanged |= _mobileNetwork.updateSignalStrength(_mobileListener._lastSignalStrength);


                // update available info
                operatorChanged |= _mobileNetwork.updateMobileDataAvailable(_mobileListener._lastDataState!= TelephonyManager.DATA_DISCONNECTED, activeNetworkSubBearerType);

                if(operatorChanged){
                    networksListChanged = true; // ensure that network properties changed updated will be done later
                }
            }
        }
        else
        {
            // Mobile data not enabled
            // remove the predefined mobile network from the list

            OLog.v(TAG, "Mobile data is disabled" );

            if(_mobileNetwork != null)
            {
                removedNetworks.add(_mobileNetwork);
                networksListChanged = true;

                OLog.i(TAG, "_mobileNetwork has been removed from the list with id:" + _mobileNetwork.getNetworkOperator());
            }

            _mobileNetwork = null;

        }


        // Ready is announced once, after the first evaluation, whatever its outcome.
        if(!_isReady)
        {
            // First access to mobile network list done, manager is ready to be used
            _isReady = true;
            notifyMobileManagerReady();
        }


        if(!addedNetworks.isEmpty()){
            notifyNetworksAdded(addedNetworks);
        }
        if(!removedNetworks.isEmpty()){
            notifyNetworksRemoved(removedNetworks);
        }



        // Manage case where no network changed but properties changed
        if(networksListChanged && addedNetworks.isEmpty() && removedNetworks.isEmpty())
        {
            // The storage gets its own copy, not the shared current-location instance. The copy is
            // null while no cell info has been read yet.
            OCellLocation cellLocation = _currentLocation != null ? _currentLocation.clone() : null;
            // if mobile network is active, managed the sub bearer type change
            // record the current subbearer type to past cell id / type records
            _cellSubBearerStorage.setMaxSubBearerForLocation(cellLocation, activeNetworkSubBearerType);

            // request from the past records the max sub bearer type at the current location
            SubBearerType subBearerTypeForLocation = _cellSubBearerStorage.getMaxSubBearerTypeForLocation(cellLocation, activeNetworkSubBearerType);
            // If the location history yields UNKNOWN but the current sub bearer is known, the
            // current one becomes the max, so the max is never worse than what is seen now.
            if(subBearerTypeForLocation == SubBearerType.UNKNOWN && _mobileNetwork.getSubBearerType() != SubBearerType.UNKNOWN){
                _mobileNetwork.setMaxSubBearerType(_mobileNetwork.getSubBearerType());
                OLog.v(TAG, "Unknown Max subbearer, use the current subbearer instead");
            }
            else{
                _mobileNetwork.setMaxSubBearerType(subBearerTypeForLocation);
            }

            notifyNetworkPropertiesChanged();
        }
    }

    /**
     * Rebuilds _currentLocation from the listener's last GSM cell, or else from the telephony
     * manager. It updates the network's sub bearer and notifies cell listeners.
     */
    public void updateMobileCellInfo()
    {
        // Try to access mobile cell infos from network cell listening
        GsmCellLocation currentMobileCellInfos = _mobileListener._lastNetworkCell;

        // retry to obtain cellid from the telephony manager
        if (currentMobileCellInfos == null)
        {
            // On non-GSM phones getCellLocation returns a CDMA location; the cast fails and the
            // whole update is skipped.
            try
            {
                currentMobileCellInfos = (GsmCellLocation) _OSTelephonyManager.getCellLocation();
            }
            catch (ClassCastException e)
            {
            }
        }

        if (currentMobileCellInfos != null) // cell id info is available
        {
            SubBearerType currentMobileSubbearerType = makeSubBearerType(_OSTelephonyManager.getNetworkType());

            // Build the current OCellLocation object used as key on sub bearer and security level storage
            _currentLocation =  new OCellLocation(
                    _OSTelephonyManager.getNetworkOperator(),
                    currentMobileCellInfos.getLac(),
                    currentMobileCellInfos.getCid(),
                    currentMobileSubbearerType);

            if(_mobileNetwork != null)
            {
                // Update the active network sub bearer type
                boolean changed = _mobileNetwork.updateMobileDataAvailable(_mobileListener._lastDataState != TelephonyManager.DATA_DISCONNECTED,
                        currentMobileSubbearerType);

                if(changed)
                {
                    // Unlike updateMobileNetworkList, the history result is used as-is here, even
                    // when it is UNKNOWN.
                    OCellLocation cellLocation = _currentLocation.clone();
                    // record the current subbearer type to past cell id / type records
                    _cellSubBearerStorage.setMaxSubBearerForLocation(cellLocation, currentMobileSubbearerType);

                    // request from the past records the max sub bearer type at the current location
                    SubBearerType subBearerTypeForLocation = _cellSubBearerStorage.getMaxSubBearerTypeForLocation(cellLocation, currentMobileSubbearerType);
                    _mobileNetwork.setMaxSubBearerType(subBearerTypeForLocation);

                    // active network sub bearer updated, notify listeners
                    notifyNetworkPropertiesChanged();
                }
            }

            OLog.v(TAG, "Cellid changed to Lac:" + currentMobileCellInfos.getLac() + " Cid:" + currentMobileCellInfos.getCid() + " subbearer type: " + currentMobileSubbearerType.toString());

            notifyCellChangeListener();
        }
    }

    /**
     * Called from the telephony listener. It compares the current IMSI with the last stored one to
     * detect SIM removal, insertion or swap.
     */
    void onServiceStateChanged(int state, String operatorName)
    {
        OLog.v(TAG, "onServiceStateChanged() - State: " + state);

        mServiceState = state;

        // An empty operator name never overwrites the last known one.
        if( !TextUtils.isEmpty(operatorName) ){
            mOperatorName = operatorName;
        }

        // Access current IMSI (could be null)
        String currentImsi = _OSTelephonyManager.getSubscriberId();
        OLog.v(TAG, "onServiceStateChanged() - Current IMSI: " + currentImsi);

        // Access the last know IMSI (could be null)
        String storedImsi = NetworkService.getServicePreferences().getLastImsi(_context);
        OLog.v(TAG, "onServiceStateChanged() - Stored IMSI: " + storedImsi);


        int simState = _OSTelephonyManager.getSimState();

        // The stored IMSI is left in place here, so every service-state event while the SIM stays
        // absent reports the removal again.
        if (simState == TelephonyManager.SIM_STATE_ABSENT)
        {
            // no SIM card is present in the device
            if( ! TextUtils.isEmpty(storedImsi) )
            {
                // The stored imsi is not empty, it means we receive this event because a SIM card have been
                // removed from the device.

                OLog.v(TAG, "onServiceStateChanged() - SIM removed");

                // Notify Mobile SIM change to the listener
                notifyMobileSIMCardChanged(null, storedImsi);
            }

        } else
            // a SIM card is present in the device
        {
            // A present SIM whose IMSI cannot be read yet (empty) produces no event. The stored
            // IMSI is written before listeners are notified, so they can read the new value back.
            if ( ! TextUtils.isEmpty(currentImsi) )
            {
                // the current imsi is not empty, we have a SIM card present in the device

                if ( TextUtils.isEmpty(storedImsi) )
                {
                    // The stored imsi is empty, it means we receive this event because a SIM card has been
                    // inserted into the device.

                    OLog.v(TAG, "onServiceStateChanged() - SIM added");

                    // Save last known IMSI
                    NetworkService.getServicePreferences().setLastImsi(_context, currentImsi);

                    // This value may be reset by the Client
                    NetworkService.getServicePreferences().setSimChangedIndicator(_context, true);

                    // Notify Mobile SIM change to the listener
                    notifyMobileSIMCardChanged(currentImsi, null);

                } else
                    if ( ! currentImsi.equals(storedImsi))
                    {
                        // the current imsi is not equals to the last known imsi, it means we receive this event
                        // because the SIM card has been changed in the device

                        OLog.v(TAG, "onServiceStateChanged() - SIM changed");

                        // Save current IMSI as last known IMSI
                        NetworkService.getServicePreferences().setLastImsi(_context, currentImsi);

                        // This value may be reset by the Client
                        NetworkService.getServicePreferences().setSimChangedIndicator(_context, true);

                        // Notify Mobile SIM change to the listener
                        notifyMobileSIMCardChanged(currentImsi, storedImsi);

                    }

            }
        }
    }

    /**
     * Events are dropped while the screen is off. onDeviceScreenOn re-sends only the latest
     * location, not the changes missed in between.
     */
    private void notifyCellChangeListener()
    {
        // limit the event sending to screen on state
        if(Device.getInstance().isScreenOn())
        {
            if (_currentLocation != null)
            {
                for (IMobileManagerListener listener : _cellChangeListeners)
                {
                    listener.onCellIdChanged(_currentLocation);
                }
            }
        }
    }

    /**
     * Register a listener to get notified of mobile cell change
     *
     * @param listener : the listener to send notifications to
     */
    public void registerMobileManagerListener(IMobileManagerListener listener)
    {
        // Duplicate registration is ignored, so a listener is notified at most once per event.
        if (!_cellChangeListeners.contains(listener))
        {
            _cellChangeListeners.add(listener);
        }
    }

    /**
     * Unregister a listener to get notified of mobile cell change
     *
     * @param listener : the listener to be un-registered
     */
    public void unregisterMobileManagerListener(IMobileManagerListener listener)
    {
        // Removing a listener that is not registered does nothing.
        _cellChangeListeners.remove(listener);
    }

    /**
     * Only CONNECTED_MOBILE and CONNECTED_WIFI change the status; any other state leaves it
     * unchanged.
     */
    @Override
    public void updateNetworkStatus(NetworkState state)
    {
        if (_mobileNetwork != null)
        {
            if (state == NetworkState.CONNECTED_MOBILE)
            {
                _mobileNetwork.setConnectionStatus(ConnectionStatus.CONNECTED);
            } else if (state == NetworkState.CONNECTED_WIFI)
            {
                _mobileNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);
            }
        }
    }


    /**
     * Get the active network
     *
     * @return the active mobile network or null if mobile network is not active
     */
    @Override
    public Network getActiveNetwork()
    {
        return _mobileNetwork;
    }

    /**
     * Any network type missing from the conversion map yields SubBearerType.UNKNOWN instead of
     * null.
     */
    private SubBearerType makeSubBearerType(int networkType)
    {
        SubBearerType subBearer = _subBearerConvertMap.get(networkType);

        if (subBearer == null)
        {
            subBearer =  SubBearerType.UNKNOWN;
        }

        return subBearer;
    }


    /**
     * Restores the constructor default of true.
     */
    public void resetAutoConnectionFlag()
    {
        if(_mobileNetwork != null){
            _mobileNetwork.setAutoConnected(true);
        }
    }

    /**
     * Returns the current mobile sub bearer
     */
    public SubBearerType getMobileCurrentCellType()
    {
        int networkType = _OSTelephonyManager.getNetworkType();
        return makeSubBearerType(networkType);
    }

    public String getMobileOperatorName()
    {
        return _OSTelephonyManager.getNetworkOperatorName();
    }


    /**
     * @return the sim card state
     */
    public int getMobileSimState()
    {
        return _OSTelephonyManager.getSimState();
    }

    protected int getTelephonyServiceState()
    {
        return mServiceState;
    }

    /**
     * Get the mobile data status.
     *
     * @return true if mobile data is enabled, false otherwise
     */
    public boolean isMobileDataEnabled()
    {
        // Airplane mode or a SIM not in SIM_STATE_READY always gives false. The data switch is
        // read through a non-public ConnectivityManager method via reflection.
        boolean mobileDataEnabled = false; // Assume disabled
        try
        {
            if(  !isAirplaneModeEnabled() && _OSTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
            {
                Class cmClass = Class.forName(ConnectivityManager.class.getName());
                Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");

                mobileDataEnabled = (Boolean) method.invoke(_context.getSystemService(Context.CONNECTIVITY_SERVICE));
            }
        } catch (Exception e)
        {
            OLog.v(TAG, "isMobileDataEnabled: "+e);
            // When the reflective read fails, data is assumed enabled, so such devices never lose
            // the network for this reason.
            mobileDataEnabled = true;  // Assume enabled
        }

        return mobileDataEnabled;
    }



    /**
     * Get if the airplane mode is enabled or not.
     *
     * @return true if airplane mode is enabled, false otherwise
     */
    public boolean isAirplaneModeEnabled()
    {
        boolean isEnabled = false;
        try
        {
            // Settings.Global.AIRPLANE_MODE_ON exists only from API 17, one above JELLY_BEAN.
            // Older releases use Settings.System. A missing setting falls through to false.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            {
                isEnabled = Settings.Global.getInt(_context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) != 0;
            }
            else
            {
                isEnabled = Settings.System.getInt(_context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != 0;
            }
        } catch (Exception e)
        {
            // Assume disabled
        }
        return isEnabled;
    }

    /**
     * Init cell network type conversion map between TelephonyManager constants and MobielSubbearerType objects
     */
    private void initConversionMap()
    {
        // Several CDMA and legacy types are collapsed into MOBILE_OTHER. Types not listed here map
        // to UNKNOWN in makeSubBearerType.
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_CDMA, SubBearerType.MOBILE_OTHER);         // CDMA: Either IS95A or IS95B
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_1xRTT, SubBearerType.MOBILE_OTHER);        // CDMA
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_EDGE, SubBearerType.MOBILE_EDGE);
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_IDEN, SubBearerType.MOBILE_OTHER);        // iDen : Motorola Solution
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_EVDO_0, SubBearerType.MOBILE_OTHER);      // CDMA
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_EVDO_A, SubBearerType.MOBILE_OTHER);      // CDMA
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_EVDO_B, SubBearerType.MOBILE_OTHER);      // CDMA
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_EHRPD, SubBearerType.MOBILE_OTHER);       // CDMA
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_GPRS, SubBearerType.MOBILE_GPRS);
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_HSDPA, SubBearerType.MOBILE_HSDPA);
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_HSPA, SubBearerType.MOBILE_HSPA);
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_HSPAP, SubBearerType.MOBILE_HSPAP);
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_HSUPA, SubBearerType.MOBILE_HSUPA);
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_UMTS, SubBearerType.MOBILE_UMTS);
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, SubBearerType.MOBILE_OTHER);
        _subBearerConvertMap.put(TelephonyManager.NETWORK_TYPE_LTE, SubBearerType.MOBILE_LTE);
    }

    @Override
    public void onDeviceShutdown()
    {
        // Nothing provided
    }

    @Override
    public void onDeviceScreenOn()
    {
        // Replays the current cell to listeners that were muted while the screen was off.
        notifyCellChangeListener();
    }

    @Override
    public void onDeviceScreenOff()
    {
        // Nothing provided
    }

    public void resetSimChangedFlag()
    {
        NetworkService.getServicePreferences().setSimChangedIndicator(_context, false);
    }


    public boolean hasSimChanged()
    {
        return NetworkService.getServicePreferences().hasSimChanged(_context);
    }

}
