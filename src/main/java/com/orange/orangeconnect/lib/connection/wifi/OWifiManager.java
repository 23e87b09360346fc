package com.orange.orangeconnect.lib.connection.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.orange.grd.permissionasklib.PermissionUtil;
import com.orange.orangeconnect.lib.connection.ConfigurationManager;
import com.orange.orangeconnect.lib.connection.ConnectionStatus;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkManager;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.connection.mobile.IMobileManagerListener;
import com.orange.orangeconnect.lib.connection.mobile.OCellLocation;
import com.orange.orangeconnect.lib.connection.monitoring.NetworkState;
import com.orange.orangeconnect.lib.device.Device;
import com.orange.orangeconnect.lib.device.IDeviceListener;
import com.orange.orangeconnect.lib.utilities.WifiTools;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class OWifiManager extends NetworkManager implements IDeviceListener, IMobileManagerListener
{
	public static final String TAG = "OWifiManager";

	// Minimum signal level for a scan result to count as a good detection
	private static final int WIFI_MIN_GOOD_SIGNAL_LEVEL = -80;

	protected final HashMap<String, WifiNetwork> _wifiNetworkMap = new HashMap<String, WifiNetwork>();

	protected WifiManager _OSWifiManager;

	protected WifiNetwork _activeNetwork = null;
	protected OCellLocation _activeCell;
	protected Context _context;
	protected WifiScanTimer _wifiScanTimer;
	protected WifiReceiver _wifiReceiver;
	protected OCellLocation _noSIMFavoriteLocation = new OCellLocation("00000", 1, 1, SubBearerType.MOBILE_EDGE);

	private boolean _previousWifiAvailability = false;
	private boolean _wifiWasDisabled = false;
	private boolean _screenStateChanged = false;

	private List<WifiConfiguration> _OSWifiProfilesCache = new ArrayList<WifiConfiguration>();

	private String[] _ssidPrefixArrayLivebox;
	private String[] _ssidPrefixArrayDomino;
	private String[] _ssidPrefixArrayP0;
	private String[] _ssidPrefixArrayP1;
	private String[] _ssidPrefixArrayP2;
	private String[] _ssidPrefixArrayP3;
	private String[] _ssidPrefixArrayP5;

	protected boolean _wifiInterfaceChangeEnabled = true;
	protected boolean _wifiInterfaceChangeRequested = false;
	protected boolean _wifiStateTargetOn = false;
	private boolean _allowOSProfilesDisable = true;
	private boolean _automaticWifiManagementEnabledApplicationOverride = true;
	boolean _betterLocalWifiAvailable = false;
	boolean _privateKnownWifiOrFavoriteAvailable = false;

	private Set<String> _bssidPrefixSetP1 = new HashSet<String>();


    // Listens to supplicant state changes (interface disabled / connection completed).
    private final BroadcastReceiver _SupplicantStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
            {
                SupplicantState newSupplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
				OLog.d(TAG, "New supplicant state = " + newSupplicantState);

                if (newSupplicantState == SupplicantState.INTERFACE_DISABLED)
				{
                    onWifiStateDisabled();
                }
                else if (newSupplicantState == SupplicantState.COMPLETED)
                {
					// A completed supplicant association is treated as a full Wi-Fi connection,
					// whether or not internet access is available.
					updateNetworkStatus(NetworkState.CONNECTED_WIFI);
                }
            }
        }
	};



	// CONSTRUCTOR
	public OWifiManager(Context pContext)
	{
		super();
        OLog.v(TAG, "WifiManager");

		_context = pContext;

		// The WifiManager is taken from the application context so that it does not hold a
		// reference to a shorter-lived context.
		_OSWifiManager = (WifiManager)pContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		_device = Device.getInstance();
		_device.addListener(this);

		// Initialize network prefixes
		initializeNetworkPrefixes(pContext);
	}


	public boolean getWifiInterfaceChangeEnabled()
	{
		return _wifiInterfaceChangeEnabled;
	}


	public boolean getWifiInterfaceChangeRequested()
	{
		return _wifiInterfaceChangeRequested;
	}


	public boolean getWifiStateTargetOn()
	{
		return _wifiStateTargetOn;
	}


	public void allowOSProfilesDisable(boolean pAllow)
	{
		_allowOSProfilesDisable = pAllow;
	}


	public void setAutomaticWifiManagementEnabledApplicationOverride(boolean pEnabled)
	{
		_automaticWifiManagementEnabledApplicationOverride = pEnabled;
	}


	public boolean getBetterLocalWifiAvailable()
	{
		return _betterLocalWifiAvailable;
	}


	public boolean getPrivateKnownWifiOrFavoriteAvailable()
	{
		return _privateKnownWifiOrFavoriteAvailable;
	}


	public WifiManager getOSWifiManager()
	{
		return _OSWifiManager;
	}


	/**
	 * This returns the live map rather than a copy, so callers see later updates and any change
	 * they make affects this manager.
	 */
	public HashMap<String, WifiNetwork> getDetectedNetworks()
	{
		return _wifiNetworkMap;
	}


	protected void initializeNetworkPrefixes(Context pContext)
	{
		_ssidPrefixArrayLivebox = ConfigurationManager.getInstance().getSsidPrefixArrayLivebox(pContext);
		_ssidPrefixArrayDomino = ConfigurationManager.getInstance().getSsidPrefixArrayDomino(pContext);
		_ssidPrefixArrayP0 = ConfigurationManager.getInstance().getSsidPrefixArrayP0(pContext);
		_ssidPrefixArrayP1 = ConfigurationManager.getInstance().getSsidPrefixArrayP1(pContext);
		_ssidPrefixArrayP2 = ConfigurationManager.getInstance().getSsidPrefixArrayP2(pContext);
		_ssidPrefixArrayP3 = ConfigurationManager.getInstance().getSsidPrefixArrayP3(pContext);
		_ssidPrefixArrayP5 = ConfigurationManager.getInstance().getSsidPrefixArrayP5(pContext);

		// Add BSSID's to list, allowing fast matching in 'isP1Ssid()' method.
		String [] bssidArray = ConfigurationManager.getInstance().getBssidPrefixArrayP1(pContext);
		Collections.addAll(_bssidPrefixSetP1, bssidArray);
	}


	public void startNotifying()
	{
		_wifiReceiver = new WifiReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

		// Receivers are registered before the first list update so that no state or scan broadcast
		// sent during startup is missed.
		_context.registerReceiver(_SupplicantStateReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		_context.registerReceiver(_wifiReceiver, intentFilter);

		// Populate the network list immediately at startup.
		updateWifiNetworkList();

		// Force a first Wifi scan.
		_wifiScanTimer = new WifiScanTimer(_context, _OSWifiManager);
		_wifiScanTimer.restart(isApplicationOnForeground());

		// Force a network status (for the case the wifi is already connected at startup).
		final ConnectivityManager connectivityManager = getConnectivityManager();
		if ( connectivityManager != null )
		{
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if ( networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI )
			{
				WifiInfo wifiInfo = _OSWifiManager.getConnectionInfo();
				if ( wifiInfo != null && wifiInfo.getBSSID() != null )
				{
					final WifiNetwork network = _wifiNetworkMap.get(wifiInfo.getBSSID());
					// The connected network can only be marked if it appeared in the initial scan
					// results, otherwise _activeNetwork stays unset here.
					if ( network != null )
					{
						network.setConnectionStatus(ConnectionStatus.CONNECTED);
						_activeNetwork = network;
					}
				}
			}
		}
	}


	protected ConnectivityManager getConnectivityManager()
	{
		return (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}


	/**
	 * This must follow startNotifying(), because unregistering a receiver that was never
	 * registered throws IllegalArgumentException and _wifiScanTimer would be null. It also removes
	 * the device listener added in the constructor.
	 */
	public void stopNotifying()
	{
		_device.removeListener(this);
		_context.unregisterReceiver(_SupplicantStateReceiver);
		_context.unregisterReceiver(_wifiReceiver);
		// Now stop the wifi scan timer
		_wifiScanTimer.stop();
	}


	/**
	 * Update the list of detected Wi-Fi networks, and notify if changed.
	 */
	public void updateWifiNetworkList()
	{
		OLog.v(TAG, "updateWifiNetworkList()");

		// This flag is set by the screen on and off handlers. It is consumed either here or in
		// onScanResult() while the screen is off, so the profile disabling runs once per screen
		// change.
		if (_screenStateChanged == true)
		{
			_screenStateChanged = false;
			disableOSProfilesExceptConnectedIfAllowed();

		}

		// The list is only updated when Wi-Fi is enabled
		if( _OSWifiManager.isWifiEnabled() == true )
		{
			// Get the current list of OS known networks and their associated connection information, and the spot that are possibly already scanned
			final List<WifiConfiguration> _OSWifiConfiguredProfileList = _OSWifiManager.getConfiguredNetworks();
			final WifiInfo connectionInfo = _OSWifiManager.getConnectionInfo();
			boolean networkPropertyChanged = false;
			List<ScanResult> scannedWifiList = null;

			// Update the OS known network list cache
			_OSWifiProfilesCache = _OSWifiConfiguredProfileList;

			// We convert the list of configured networks to a HashMap to significantly speed-up the look-up for SSID match phase
			HashMap<String, WifiConfiguration> _OSWifiConfiguredProfileMap = new HashMap<String, WifiConfiguration>();

			if(_OSWifiConfiguredProfileList != null)
			{
				for(WifiConfiguration conf : _OSWifiConfiguredProfileList)
				{
					// Ignore profiles with a null SSID
					if(conf.SSID == null)
						continue;

					// Profiles are keyed by SSID with all double quotes stripped, so "\"Home\""
					// becomes Home and matches the unquoted SSID of a scan result. Two profiles
					// with the same SSID collapse into one entry, and the later one in the list
					// wins.
					_OSWifiConfiguredProfileMap.put(conf.SSID.replace("\"", ""), conf);
				}
			}

			Vector<Network> addedNetworks = new Vector<>();
			Vector<Network> removedNetworks = new Vector<>();

			// Get the current list of scanned networks (if scan permission do not have been denied)
			if(PermissionUtil.shouldRequestPermission(getContext(), PermissionUtil.WIFI_SCAN_PERMISSIONS) == false)
				scannedWifiList = _OSWifiManager.getScanResults();

			// Returning here when scan permission is missing or the OS gives no results also skips
			// readiness, so _isReady stays false and notifyWifiManagerReady() waits for a later
			// call that gets results.
			if (scannedWifiList == null)
			{
				return;
			}

			// We now aggregate the two lists of the networks that are known by the system and those that are being found by the wifi radio to get the whole SSID list.
			// Note that this list filters out the networks with an empty SSID
			for (ScanResult scanResult : scannedWifiList)
			{
				WifiNetwork network = null;

				// Networks are keyed by BSSID, and getId() must return that same BSSID, since the
				// put below uses getId() while lookups use scanResult.BSSID. Scan results with an
				// empty SSID are never added, but an entry already present is still updated.
				if (_wifiNetworkMap.containsKey(scanResult.BSSID))
				{
					// Update the existing network instance
					network = _wifiNetworkMap.get(scanResult.BSSID);
					networkPropertyChanged |= network.updateNetwork(scanResult);

					// Update detection count
					if ( scanResult.level > WIFI_MIN_GOOD_SIGNAL_LEVEL )
					{
						network.addDetectionCount();
					}
					else
					{
						network.resetDetectionCount();
					}
				}
				else if (!TextUtils.isEmpty(scanResult.SSID))
				{
					network = new WifiNetwork(this, scanResult, false);

					// Add it to the list
					_wifiNetworkMap.put(network.getId(), network);
					// Add it to the added networks list
					addedNetworks.add(network);
				}

				if(network != null)
				{
					if (_OSWifiConfiguredProfileMap.containsKey(network.getSsid()))
					{
						networkPropertyChanged |= network.updateNetworkToKnown();
					}
					else
					{
						networkPropertyChanged |= network.updateNetworkToUnknown();
					}
				}
			}

			// Update the active network

			if(connectionInfo != null && connectionInfo.getBSSID() != null)
			{
				// This lookup runs after new scan results were added, so a connected access point
				// seen for the first time is already in the map. If the connected BSSID was not
				// scanned, the active network becomes null.
				_activeNetwork = _wifiNetworkMap.get(connectionInfo.getBSSID());
			}
			else
			{
				_activeNetwork = null;
			}

			// We use a HashMap to facilitate the BSSID matching in the scanned networks during the next loop
			HashMap<String, ScanResult> scannedWifiBSSIDMap = new HashMap<>();

			for(ScanResult scanResult : scannedWifiList)
			{
				scannedWifiBSSIDMap.put(scanResult.BSSID, scanResult);
			}

			// Detect if networks have disappeared
			for(String bssid : _wifiNetworkMap.keySet())
			{
				if(scannedWifiBSSIDMap.containsKey(bssid) == false)
					removedNetworks.add(_wifiNetworkMap.get(bssid));
			}

			// Remove networks if any
			for(Network network : removedNetworks)
			{
				OLog.v(TAG, "updateWifiNetworkList() - Remove: " + network);
				_wifiNetworkMap.remove(network.getId());
				if (network == _activeNetwork)
					_activeNetwork = null;
			}

			// Notify readiness first
			if(_isReady == false)
			{
				_isReady = true;

				if( _activeNetwork != null )
				{
					OLog.v(TAG, "Found active Wifi network: " + _activeNetwork.getSsid());

					// Update connection status for network object
					_activeNetwork.setConnectionStatus(ConnectionStatus.CONNECTED);

					// Update autoconnect flag
					_activeNetwork.setAutoConnected(true);
				}

				notifyWifiManagerReady();
			}

			if(addedNetworks.isEmpty() == false)
				notifyNetworksAdded(addedNetworks);

			if(removedNetworks.isEmpty() == false)
				notifyNetworksRemoved(removedNetworks);

			// A property change is reported only when no add or remove notification went out, so
			// listeners get a single kind of notification per update.
			if(networkPropertyChanged == true && addedNetworks.isEmpty() == true && removedNetworks.isEmpty() == true)
				notifyNetworkPropertiesChanged();
		}
		else if(_isReady == false)
		{
			_isReady = true;
			notifyWifiManagerReady();
		}
	}


	/**
	 * Triggered by the receiver for networkState change
	 */
	@Override
	public void updateNetworkStatus(NetworkState newNetworkState)
	{
		OLog.v(TAG, "updateNetworkStatus() - New state: " + newNetworkState);

		// Get the new BSSID where the system is connected
		final WifiInfo connectionInfo = _OSWifiManager.getConnectionInfo();
		final String newBSSID = (connectionInfo != null) ? connectionInfo.getBSSID() : null;

		// Refresh the list if the connected network is not known yet
		if (newNetworkState == NetworkState.CONNECTED_WIFI && !_wifiNetworkMap.containsKey(newBSSID))
		{
			updateWifiNetworkList();
		}

		// Iterate on Wi-Fi networks to update them
		for(WifiNetwork wifiNetwork : _wifiNetworkMap.values())
		{
			// Every network is reset before the connected one is set below, so at most that one
			// ends up CONNECTED. Networks still CONNECTING keep their status so an attempt in
			// progress is not overwritten.
			if( wifiNetwork.getConnectionStatus() != ConnectionStatus.CONNECTING)
				wifiNetwork.setConnectionStatus(ConnectionStatus.DISCONNECTED);		}

		if(newBSSID != null)
		{
			final WifiNetwork wifiNetwork = _wifiNetworkMap.get(newBSSID);

			if (wifiNetwork != null)
			{
				_activeNetwork = wifiNetwork;

				switch(newNetworkState)
				{
					// Unlike CONNECTED_WIFI, this case sets the limited status even on a network
					// that is still CONNECTING.
					case PAIRED_WIFI_NO_INTERNET:
						wifiNetwork.setConnectionStatus(ConnectionStatus.CONNECTED_LIMITED);
						break;

					case CONNECTED_WIFI:
						// Do not update status if currently trying to connect
						if(wifiNetwork.getConnectionStatus() != ConnectionStatus.CONNECTING)
							wifiNetwork.setConnectionStatus(ConnectionStatus.CONNECTED);
						break;

					default:
						break;
				}
			}
		}
		else
		{
			// _activeNetwork is cleared only when the OS reports no BSSID. A BSSID missing from
			// the map leaves the previous value in place.
			_activeNetwork = null;
		}
	}


	/**
	 * Return the currently active Wifi network.
	 */
	@Override
	public Network getActiveNetwork()
	{
		return _activeNetwork;
	}



	// APPLICATION SCREEN EVENTS /////////////////////////////////////////
	@Override
	public void setApplicationOnForeground(boolean pForegroundState)
	{
		super.setApplicationOnForeground(pForegroundState);

		// Only the move to the foreground restarts the timer. Going to the background keeps the
		// current period until the next updateScanPeriod().
		if(pForegroundState == true && _wifiScanTimer != null)
		{
			OLog.v(TAG, "setApplicationOnForeground() - true: restart scan timer");
			_wifiScanTimer.restart(true);
		}
	}
	//////////////////////////////////////////////////////////////////////



	// DEVICE SCREEN EVENTS //////////////////////////////////////////////
	@Override
	public void onDeviceScreenOn()
	{
		OLog.v(TAG, "onDeviceScreenOn");
		if(_wifiScanTimer != null)
			_wifiScanTimer.restart(isApplicationOnForeground());

		disableOSProfilesExceptConnectedIfAllowed();
		_screenStateChanged = true;
	}

	@Override
	public void onDeviceScreenOff()
	{
		OLog.v(TAG, "onDeviceScreenOff");
		if(_wifiScanTimer != null)
			_wifiScanTimer.stop();
		_screenStateChanged = true;

		// Turning the screen off restores the application override, so automatic switching is
		// allowed again after a manual override.
		setAutomaticWifiManagementEnabledApplicationOverride(true);
	}

	@Override
	public void onDeviceShutdown()
	{
		OLog.v(TAG, "onDeviceShutdown");
	}
	//////////////////////////////////////////////////////////////////////



	// WIFI STATES ///////////////////////////////////////////////////////
	private void onWifiStateDisabled()
	{
		OLog.v(TAG, "onWifiStateDisabled");

		// Notify that networks were removed
		Vector<Network> removedNetworks = new Vector<>();

		// This can run for both the supplicant INTERFACE_DISABLED and the WIFI_STATE_DISABLED
		// broadcast. The second run finds the map already cleared, so it sends no second removal
		// notification.
		for(String bssid : _wifiNetworkMap.keySet())
		{
			removedNetworks.add(_wifiNetworkMap.get(bssid));
		}

		if(removedNetworks.isEmpty() == false)
			notifyNetworksRemoved(removedNetworks);

		_wifiNetworkMap.clear();
		_wifiWasDisabled = true;

		if(_wifiScanTimer != null)
			_wifiScanTimer.stop();

		// With the screen off, a Wi-Fi switch-off is not treated as a manual user action, so the
		// management flags are left unchanged.
		if (Device.getInstance().isScreenOn())
		{
			checkAutomaticWifiManagementOnWifiStateChange(false);
		}
		else
		{
			OLog.v(TAG, "wifi disabled & screen off detected, bypass check automatic wifi management");
		}
	}



	private void onWifiStateEnabled()
	{
		OLog.v(TAG, "onWifiStateEnabled");

		// On the first enable after a disable, every OS profile is disabled, or only the hotspot
		// profiles are deleted when disabling is forbidden. Later enables only disable the enabled
		// profiles.
		if(_wifiWasDisabled == true)
		{
			_wifiWasDisabled = false;

			if (_allowOSProfilesDisable)
			{
				disableAllWifiNetworks();
			}
			else
			{
				// When _allowOSProfilesDisable is 'false', disabling all OS wifi profile is forbidden, but the hotspot profiles are still deleted
				OLog.v(TAG, "OS wifi profiles disabling forbidden -> only delete 'acme' profiles like in Acme Wifi 3.5");
				deleteOrangeHotspotProfiles();
			}
		}
		else
			disableOSProfilesExceptConnectedIfAllowed();

		if(_wifiScanTimer  != null)
			_wifiScanTimer.restart(isApplicationOnForeground());

		checkAutomaticWifiManagementOnWifiStateChange(true);

		// Reset the wifi interface status
		_wifiInterfaceChangeRequested = false;
	}
	//////////////////////////////////////////////////////////////////////



    public void checkAutomaticWifiManagementOnWifiStateChange(boolean pOnState)
	{
		OLog.v(TAG, "checkAutomaticWifiManagementOnWifiStateChange");

		// Check that it was not wifi program which requested the change
		if(_wifiInterfaceChangeRequested == false)
		{
			if (pOnState)
			{
				// The user has switched wifi ON
				if (_wifiStateTargetOn == true)
				{
					// This state is coherent with the target: it is probable that the user wanted to activate the wifi management again
					OLog.v(TAG, "Manual wifi switch ON, and target is wifi ON -> enable automatic wifi management");
					_wifiInterfaceChangeEnabled = true;
				}
				else
				{
					// This state is incoherent with the target: the user wants to stop the application from switching OFF the wifi for him, thus disabling any possible auto-management.
					OLog.v(TAG, "Manual wifi switch ON, and target is wifi OFF -> disable automatic wifi management");
					_wifiInterfaceChangeEnabled = false;
				}
			}
			else
			{
				// The user has switched wifi OFF
				if (_wifiStateTargetOn == true)
				{
					// This state is incoherent with the target: the user wants to turn OFF the Wifi
					OLog.v(TAG, "Manual wifi switch OFF, and target is wifi ON -> disable automatic wifi management");
					_wifiInterfaceChangeEnabled = false;
				}
				else
				{
					// This state is coherent with the target: it is probable that the user wanted to activate the wifi management again
					OLog.v(TAG, "Manual wifi switch OFF, and target is wifi OFF-> enable automatic wifi management");
					_wifiInterfaceChangeEnabled = true;
				}
			}
		}

		// Reset wifi change status to initial state
		_wifiInterfaceChangeRequested = false;
	}



    public void forceWifiScan()
	{
		if(_wifiScanTimer  != null)
			_wifiScanTimer.restart(isApplicationOnForeground());
	}



	public Context getContext()
	{
		return _context;
	}

	public void forgetNetwork(INetworkInfo wifiNetwork, boolean fromUI)
	{
		OLog.v(TAG, "Forget network() - " + wifiNetwork);

		if(wifiNetwork == null || wifiNetwork.isWifi() == false)
			OLog.d(TAG,"    Not applicable");
		else
		{
			WifiConfiguration wifiConfig = ((WifiNetwork)wifiNetwork).getWifiConfiguration();

			if( wifiConfig == null )
			{
				OLog.d(TAG, "    Not found");
				return;
			}

			// Update the network status
			((WifiNetwork)wifiNetwork).updateNetworkToUnknown();

			// When forgetting a private network, also update other private networks with the same SSID
			if(((WifiNetwork)wifiNetwork).isPrivateWifi() == true)
			{
				for(WifiNetwork currentNetwork : _wifiNetworkMap.values())
				{
					// Private networks sharing the SSID are marked unknown too, because the OS
					// profile is matched by SSID and removing it affects every BSSID with that
					// name.
					if(wifiNetwork != currentNetwork && currentNetwork.isPrivateWifi() && currentNetwork.getSsid().compareTo(((WifiNetwork)wifiNetwork).getSsid()) == 0)
					{
						OLog.v(TAG, "forgetNetwork() - Update other network with same SSID: " + currentNetwork.getBssid());
						currentNetwork.updateNetworkToUnknown();
					}
				}
			}

			_OSWifiManager.removeNetwork(wifiConfig.networkId);
			// saveConfiguration() persists the removal in the OS profile store.
			_OSWifiManager.saveConfiguration();

			// Disable all OS known profile to have a chance to automatically connect to one network if possible
			disableOSProfilesExceptConnectedIfAllowed();

			// This will update the UI when the forget has been initiated from there
			notifyNetworkPropertiesChanged();
		}
	}



	// MOBILE MANAGER selected cell notification /////////////////////////////////////////

	@Override
	public void onCellIdChanged(OCellLocation pLocation)
	{
		if (pLocation != null && pLocation.isValid())
		{
			_activeCell = pLocation;
			checkAutomaticWifiManagement(pLocation);
		}
	}
	//////////////////////////////////////////////////////////////////////



    public void activateAndCheckAutomaticWifiManagementForCurrentCell()
    {
        OLog.v(TAG, "activateAndCheckAutomaticWifiManagementForCurrentCell");

		// Activate it directly
		_wifiInterfaceChangeEnabled = true;

        // Check for current saved location
		if(_activeCell != null)
			checkAutomaticWifiManagement(_activeCell);
	}



	public void checkAutomaticWifiManagement(OCellLocation pLocation)
	{
		// pLocation must be non-null because it is dereferenced here before any check.
		OLog.v(TAG, "checkAutomaticWifiManagement (location: " + pLocation.getLacId()+ "_" + pLocation.getCellId() + ")");

		if(_OSWifiManager.isWifiEnabled())
		{
			boolean l_connectedInWifi = isConnectedOrConnectingInWifi();
			OLog.v(TAG, "connectedInWifi= " + l_connectedInWifi);

			// Check if known private network available
			_privateKnownWifiOrFavoriteAvailable = isPrivateKnownWifiOrFavoriteAvailable();
			OLog.v(TAG, "privateKnownWifiOrFavoriteAvailable= " + _privateKnownWifiOrFavoriteAvailable);

			// Wi-Fi is targeted OFF only when nothing is connected or connecting and no known
			// private network is among the detected ones.
			if (!_betterLocalWifiAvailable && !l_connectedInWifi && !_privateKnownWifiOrFavoriteAvailable)
			{
				// Wifi ON, and no known network/favorite available -> user may want to use mobile data plan -> we check if we can switch it OFF
				OLog.v(TAG, "Wifi is ON and no available wifi -> set target to OFF and try to perform action");
				_wifiStateTargetOn = false;
                performWifiSwitchOrNotification(_wifiStateTargetOn);
			}
			else
			{
				// Wifi ON and properly configured
				OLog.v(TAG, "Wifi is ON and wifi networks are available -> ensure target is ON and do nothing");
				_wifiStateTargetOn = true;
				checkInterfaceChangeAllowed();
			}
		}
		else
		{
			_privateKnownWifiOrFavoriteAvailable = false;

			OLog.v(TAG, "Wifi is OFF. Checking if favorites are available...");

			OLog.v(TAG, "Wifi is OFF and no favorite wifi are said available -> ensure target is OFF and do nothing");
			_wifiStateTargetOn = false;
			checkInterfaceChangeAllowed();
		}
	}


	private void checkInterfaceChangeAllowed()
	{
		// Once the interface state matches the target, automatic management is re-enabled, even
		// after an earlier manual override had disabled it.
		if (_wifiStateTargetOn == _OSWifiManager.isWifiEnabled())
		{
			// Equality between wanted target and wifi interface state means the user has reached a coherent state
			// -> we can enable the automatic management of interface state again.
			OLog.v(TAG, "WifiTarget and current wifi state equals -> enabling automatic wifi management");
			_wifiInterfaceChangeEnabled = true;
		}
	}


	/**
	 * Only networks in the current scan map are considered, so this returns false while the map is
	 * empty, for example right after Wi-Fi was disabled.
	 */
	private boolean isPrivateKnownWifiOrFavoriteAvailable()
	{
		// Check if already paired network available
		boolean result = false;

		for(WifiNetwork currentNetwork : _wifiNetworkMap.values())
		{
			if(currentNetwork.isPrivateWifi())
			{
				if(currentNetwork.isKnown())
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}


	private boolean isConnectedOrConnectingInWifi()
	{
		boolean result = false;

		// First check the detected networks
		for (WifiNetwork currentNetwork : _wifiNetworkMap.values())
		{
			if (currentNetwork.isConnected() || currentNetwork.isConnectedLimited() || currentNetwork.isConnecting())
			{
				result = true;
				break;
			}
		}

		// If not found, check the OS connection status
		if (!result)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
			{
				result = true;
			}
		}

		return result;
	}


	protected void performWifiSwitchOrNotification(boolean pState)
	{
		OLog.v(TAG, "performWifiSwitchOrNotification");
		checkInterfaceChangeAllowed();
		if (pState != _OSWifiManager.isWifiEnabled())
		{
			// The switch happens only when all three hold: the automatic connection mode
			// preference, the interface-change permission, and the application override. Otherwise
			// only switching ON produces a notification.
			if (NetworkService.getServicePreferences().isAutomaticConnectionModeSetAndEnabled(_context) &&
					_wifiInterfaceChangeEnabled && _automaticWifiManagementEnabledApplicationOverride)
			{
				OLog.v(TAG, "Automatic Wifi management enabled -> changing wifi state to "+((pState)?"enabled":"disabled"));
				// The flag is set before the OS call so that the WIFI_STATE_CHANGED broadcast this
				// change triggers is recognised as self-initiated in
				// checkAutomaticWifiManagementOnWifiStateChange().
				_wifiInterfaceChangeRequested = true;
				setWifiEnabled(pState, false);
			}
			else
			{
				// Notify only when we want to switch wifi ON
				if (pState == true)
				{
					OLog.v(TAG, "Automatic Wifi management disabled -> notifying to switch ON wifi");
					notifyWifiNetworkKnownWhenWifiOff();
				}
				else
				{
					OLog.v(TAG, "Automatic Wifi management disabled -> do not switch wifi OFF");
				}
			}
		}
	}


	public void setWifiEnabled(boolean pState, boolean pForceInterfaceState)
	{
		if (_OSWifiManager != null)
		{
			if (pState != _OSWifiManager.isWifiEnabled())
			{
				// With pForceInterfaceState true the flag stays unset, so the resulting state
				// change is treated like a manual user switch.
				if (!pForceInterfaceState)
				{
					_wifiInterfaceChangeRequested = true;
				}

				try
				{
					_OSWifiManager.setWifiEnabled(pState);
				}
				catch (SecurityException e)
				{
					_wifiInterfaceChangeRequested = false;
					OLog.w(TAG, "setWifiEnabled() - denied: " + e);
				}
			}
		}
    }


	// WIFI NETWORK REMOVED //////////////////////////////////////////////////////
	public void onNetworkLost(Network pNetwork)
	{
		WifiConfiguration wifiConfig;

		if (_activeNetwork != null)
		{
			OLog.w(TAG, "setNetworkLost: " + _activeNetwork.getId());

			wifiConfig = _activeNetwork.getWifiConfiguration();

			if(wifiConfig == null)
			{
				_activeNetwork.updateNetworkToUnknown();
				notifyNetworkPropertiesChanged();
			}
			else
			{
				// When the lost network has a profile, it is removed only for a hotspot network
				// and is not saved here.
				if (_activeNetwork.isOrangeHotspot())
				{
					_OSWifiManager.removeNetwork(wifiConfig.networkId);
				}
			}

		}
	}
	//////////////////////////////////////////////////////////////////////////////



	public boolean isWifiEnabled()
	{
		boolean state = false;

		if(_OSWifiManager != null)
		{
			state = _OSWifiManager.isWifiEnabled();
		}

		return state;
	}


	public void enableWifi()
	{
		_OSWifiManager.setWifiEnabled(true);
	}


    public void disableWifi()
    {
        if(_OSWifiManager.isWifiEnabled())
        {
            OLog.v(TAG, "disableWifi Wifi");
            _OSWifiManager.setWifiEnabled(false);

			// If wifi was already disabled, restoring previous wifi availability must change nothing at system level.
			_previousWifiAvailability = true;
        }
    }

	public void restoreWifiAvailability()
	{
		// Only when Wifi was switched off by disableWifi()
		if(_previousWifiAvailability == true)
		{
			OLog.v(TAG, "restoring Wifi");
			_previousWifiAvailability = false;
			enableWifi();
		}
	}


	public void disableAllWifiNetworks()
	{
        OLog.v(TAG, "disableAllWifiNetwork");
        List<WifiConfiguration> nets = _OSWifiManager.getConfiguredNetworks();

        if (nets != null)
        {
            for ( WifiConfiguration currentNet: nets)
            {
                _OSWifiManager.disableNetwork(currentNet.networkId);
                OLog.v(TAG, "disabling wifi network: " + currentNet.SSID);
            }
        }
    }



	public void disableOSProfilesExceptConnectedIfAllowed()
	{
		OLog.v(TAG, "disableOSProfilesExceptConnectedIfAllowed()");

		if (_allowOSProfilesDisable)
		{
			final List<WifiConfiguration> nets = _OSWifiManager.getConfiguredNetworks();
			if (nets != null)
			{
				for (final WifiConfiguration currentNet : nets)
				{
					// Only profiles currently ENABLED are disabled. The name suggests the
					// connected one is spared, but that rests on its status differing from
					// ENABLED.
					if((currentNet.status == WifiConfiguration.Status.ENABLED))
					{
						_OSWifiManager.disableNetwork(currentNet.networkId);
						OLog.v(TAG, "disabling wifi network: " + currentNet.SSID);
					}
				}
			}
		}
	}



	public void deleteOrangeHotspotProfiles()
	{
		OLog.v(TAG, "deleteOrangeHotspotProfiles");
		final List<WifiConfiguration> nets = _OSWifiManager.getConfiguredNetworks();
		boolean updated = false;

		if(nets != null && !nets.isEmpty())
		{
			for (WifiConfiguration currentNet : nets)
			{
				// Removing these profiles is done regardless of _allowOSProfilesDisable. Only the
				// follow-up disabling below honours that flag.
				String unquotedSsid = WifiTools.convertFromQuotedString(currentNet.SSID);

				if (isP3Ssid(unquotedSsid))
				{
					_OSWifiManager.removeNetwork(currentNet.networkId);
					updated = true;
					OLog.v(TAG, "removing acme hotspot network: " + currentNet.SSID);
				}
			}

			// Saving and disabling the other profiles happen only when at least one profile was
			// removed.
			if(updated == true)
			{
				_OSWifiManager.saveConfiguration();

				// Disable all other OS known profile to have a chance to automatically connect to one network if possible
				disableOSProfilesExceptConnectedIfAllowed();
			}
		}
	}

	public void enableAllPrivateWifiAndDeletePublicNetworks(String connectedSSID)
	{
		OLog.v(TAG, "enableAllPrivateWifiAndDeletePublicNetworks() - Connected to: " + connectedSSID);

		final List<WifiConfiguration> nets = _OSWifiManager.getConfiguredNetworks();
		boolean updated = false;

		if(nets != null && !nets.isEmpty())
		{
			for (WifiConfiguration currentNet : nets)
			{
				String ssid = WifiTools.convertFromQuotedString(currentNet.SSID);

				SubBearerType bearerSubtype = WifiNetwork.determineSubBearerType(this,
						ssid,
						currentNet.BSSID,
						WifiTools.getWifiSecurityFromConfiguration(currentNet));

				// Profiles of these three types are only re-enabled when disabled and are never
				// removed.
				if ( bearerSubtype == SubBearerType.WIFI_OTHER || bearerSubtype == SubBearerType.WIFI_LIVEBOX || bearerSubtype == SubBearerType.WIFI_DOMINO )
				{
					if(currentNet.status == WifiConfiguration.Status.DISABLED)
					{
						_OSWifiManager.enableNetwork(currentNet.networkId, false);
					}
				}
				else if (currentNet.SSID != null)
				{
					// connectedSSID is compared with the unquoted SSID, so callers must pass it
					// without quotes. The connected profile is left untouched.
					if(!ssid.equals(connectedSSID))
					{
						// Delete public networks
						if (isP3Ssid(ssid))
						{
							_OSWifiManager.removeNetwork(currentNet.networkId);
							updated = true;
						}
						else
						{
							_OSWifiManager.enableNetwork(currentNet.networkId, false);
						}
					}
				}
			}

			// The configuration is saved only when a profile was removed. Re-enabling alone does
			// not trigger a save.
			if(updated == true)
				_OSWifiManager.saveConfiguration();

			// Reconnect to saved valid networks
			final List<WifiConfiguration> remainingNets = _OSWifiManager.getConfiguredNetworks();
			if (remainingNets != null && !remainingNets.isEmpty())
			{
				// The reconnect is attempted only when at least one profile remains after
				// removals.
				_OSWifiManager.reconnect();
			}
		}
	}


	// MANAGE SSID ///////////////////////////////////////////////////////////////

	public Boolean isLiveboxSsid(String pSsid)
	{
		return isSsidItemStartInArray(pSsid, _ssidPrefixArrayLivebox);
	}


	public Boolean isDominoSsid(String pSsid)
	{
		return isSsidItemStartInArray(pSsid, _ssidPrefixArrayDomino);
	}


	public Boolean isP0Ssid(String pSsid)
	{
		return isSsidItemInArray(pSsid, _ssidPrefixArrayP0);
	}


	/**
	 * Tests if the SSID is in the P1 list and if the BSSID prefix is in the P1 BSSID prefix set.
	 */
	public Boolean isP1Ssid(String pSsid, String pBSsid)
	{
		boolean l_result = false;
		boolean l_orangeSsid = isSsidItemInArray(pSsid, _ssidPrefixArrayP1);
		boolean l_orangeBssid = false;

		// Verify that left part of BSSID is in the P1 group
		if(pBSsid != null && pBSsid.length() > 8)
		{
			final String bssidPrefix = pBSsid.substring(0, 8).toUpperCase();
			l_orangeBssid = _bssidPrefixSetP1.contains(bssidPrefix);
		}

		// Return value
		l_result = (l_orangeSsid == true && l_orangeBssid == true);

		return l_result;
	}


	public Boolean isP2Ssid(String pSsid)
	{
		return isSsidItemInArray(pSsid, _ssidPrefixArrayP2);
	}


	public Boolean isP3Ssid(String pSsid)
	{
		return isSsidItemInArray(pSsid, _ssidPrefixArrayP3);
	}


	public Boolean isP5Ssid(String pSsid)
	{
		return isSsidItemInArray(pSsid, _ssidPrefixArrayP5);
	}


	///////////////////////////////////////////////////////////////////////////


	// PRIVATE METHODS ////////////////////////////////////////////////


	private Boolean isSsidItemInArray(String pSsid, String[] pArray)
	{
		Boolean result = false;

		// Matching is exact and case-sensitive. Both the array and pSsid must be non-null, except
		// that a null pSsid is never dereferenced when the array is empty.
		for(String item : pArray)
		{
			if(pSsid.equals(item))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	private Boolean isSsidItemStartInArray(String pSsid, String[] pArray)
	{
		Boolean result = false;

		// This is a prefix match, unlike isSsidItemInArray(), which needs an exact match.
		for(String item : pArray)
		{
			if(pSsid.startsWith(item))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	public List<WifiConfiguration> getOSConfiguredListCache()
	{
		return _OSWifiProfilesCache;
	}

	void onScanResult()
	{
		// While the screen is off, scan results do not update the network list. Only a pending
		// screen change is consumed.
		if (Device.getInstance().isScreenOn() )
		{
			updateWifiNetworkList();

			if(_wifiScanTimer != null)
			{
				_wifiScanTimer.updateScanPeriod(isApplicationOnForeground());
			}
		}
		else if(_screenStateChanged)
		{
			_screenStateChanged = false;
			disableOSProfilesExceptConnectedIfAllowed();
		}
	}



	class WifiReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context pContext, Intent pIntent)
		{
			if (pIntent == null || pIntent.getAction() == null)
				return;

			String action = pIntent.getAction();

			OLog.v(TAG, "WifiReceiver.onReceive() - Start action: " + action);

			// Wifi scan result notification
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) == true)
			{
				onScanResult();
			}
			else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) == true)
			{
				final int state = pIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				OLog.v(TAG, "Wifi state changed to " + state);

				// Only the final DISABLED and ENABLED states are handled, and the transitional and
				// unknown states are ignored.
				if(state == WifiManager.WIFI_STATE_DISABLED)
				{
					OLog.v(TAG, "Wifi state changed: WIFI_STATE_DISABLED");
					onWifiStateDisabled();
				}
				else if(state == WifiManager.WIFI_STATE_ENABLED)
				{
					OLog.v(TAG, "Wifi state changed: WIFI_STATE_ENABLED");
					onWifiStateEnabled();
				}
			}
		}
	}
}
