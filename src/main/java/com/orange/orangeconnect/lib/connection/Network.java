/*
 * Abstract base for networks, holding the state they share and implementing INetworkInfo over it.
 * connect and disconnect here only track the auto-connect flag, and the actual connection work
 * belongs to subclasses that override them. The category tests (mobile, Wi-Fi, hotspot, Orange
 * hotspot) are all derived from _subBearerType. The state tests compare _connectionStatus with one
 * ConnectionStatus value each. The detection counter starts at 1 and saturates rather than
 * overflowing.
 */
package com.orange.orangeconnect.lib.connection;

import android.content.Context;

import com.orange.orangeconnect.lib.connection.exceptions.NetworkConnectException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiDisabledException;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.List;

public abstract class Network implements INetworkInfo {//NOSONAR
	
	/* ------------------------------------------------------------ */
	/* Constants										  			*/
	/* ------------------------------------------------------------ */
	
	private static final String TAG = "Network";
	
	/* ------------------------------------------------------------ */
	/* Variables												    */
	/* ------------------------------------------------------------ */
	
	protected String 				_id;	
	protected String 				_name;
	protected String 				_connectingProgressLabel;
	protected int    				_signalStrength    = 0;
	/**
	 * Signal defaults to 0 percent and -100 dB until a subclass records a reading.
	 */
	protected int    				_signalStrengthInDb= -100;
	protected SubBearerType 		_subBearerType     = SubBearerType.UNKNOWN;
	protected boolean				_isKnown           = false;
	protected SecurityType 			_securityType      = SecurityType.NONE;
	protected ConnectionStatus 		_connectionStatus  = ConnectionStatus.DISCONNECTED;
	/**
	 * Starts at SUCCESS, so a network that was never connected reports SUCCESS.
	 */
	protected ConnectionResult 		_connectionResult  = ConnectionResult.SUCCESS;
	protected boolean				_isAutoConnected   = false;
	/**
	 * No setter for _isCharged is declared in this class, so it stays true unless a subclass
	 * changes it.
	 */
	protected boolean				_isCharged		   = true;
	protected int					_detectionCount;
	
	/**
	 *  Class constructor
	 *  
	 * @param anId
	 */
	public Network(String anId) {
		super();
		_id = anId;
		// A newly built network counts as detected once, whereas resetDetectionCount sets 0.
		_detectionCount = 1;
	}

	/** 
	 * Only records whether the connection is automatic
	 * 
	 * @param aContext
	 * @param anUsername
	 * @param aState
	 */
	public void connect(Context aContext, String anUsername, boolean aState) throws NetworkConnectException,WifiDisabledException {
		// Base version only records the auto-connect flag and never throws the declared
		// exceptions.
		_isAutoConnected = aState;
	}

	/**
	 * Add the possibility to forward all knownNetworks
	 * @param aContext
	 * @param anUsername
	 * @param aState
	 * @param knownNetworks
	 * @throws NetworkConnectException
	 * @throws WifiDisabledException
	 */
	public void connect(Context aContext, String anUsername, boolean aState, List<Network> knownNetworks) throws NetworkConnectException,WifiDisabledException {
		// The known-networks list is ignored here, so a subclass that overrides only the
		// three-argument connect still runs through this overload.
		connect(aContext,anUsername,aState);
	}

	public boolean disconnect(Context aContext) {
		// Clears the auto-connect flag and always reports false.
		_isAutoConnected = false;
		return false;
	}
	
	@Override 
	public String getId() {
		return _id;
	}

	@Override 
	public String getName() {
		return _name;
	}
		
	/**
	 *  Return the signal level
	 * 
	 * @param aPrecision The precision for the level calculation 
	 */
	@Override 
	public int getSignalLevel(int aPrecision) {
		// Scales the strength into levels 0 to aPrecision-1 with integer division: strength 75
		// with precision 5 gives 375/100 = 3, strength 100 gives 5 and is clamped to 4, and
		// negative results are raised to 0.
		return Math.max(Math.min(_signalStrength * aPrecision / 100, aPrecision - 1), 0);
	}
	
	/**
	 *  Return the signal strength
	 */
	@Override 
	public int getSignalStrength() {
		return _signalStrength;
	}	
	
	@Override
	public int getSignalStrengthInDb() {
		return _signalStrengthInDb;
	}

	/**
	 *  Return the subbearer type
	 */
	@Override 
	public SubBearerType getSubBearerType() {
		return _subBearerType;
	}
	
	public SubBearerType getMaxSubBearerType() {
		// Returns the current sub-bearer type, the same value as getSubBearerType.
		return _subBearerType;
	}

	@Override
	public boolean isConnected() {
		return (_connectionStatus == ConnectionStatus.CONNECTED);
	}
	
	/**
	 *  Check the connection state
	 */
	@Override 
	public boolean isConnecting() {
		return (_connectionStatus == ConnectionStatus.CONNECTING);
	}
	
	/**
	 *  Check the connection state
	 */
	@Override 
	public boolean isDisconnected() {
		return (_connectionStatus == ConnectionStatus.DISCONNECTED);
	}
	
	/**
	 *  Check the connection state
	 */
	@Override 
	public boolean isConnectedLimited() {
		return (_connectionStatus == ConnectionStatus.CONNECTED_LIMITED);
	}	
	
	/**
	 *  Indicates if the network is secured 
	 */
	@Override 
	public boolean isSecured() {
		// Every security type other than NONE counts as secured.
		return (_securityType != SecurityType.NONE);
	}
	
	/**
	 *  Returns the security type
	 */
	@Override 
	public SecurityType getSecurityType() {
		return _securityType;
	}
	
	@Override
	public boolean isMobile() {
		// Enum equals acts as identity; UNKNOWN and every Wi-Fi type fall outside this test, and a
		// null _subBearerType would throw NullPointerException.
		return _subBearerType.equals(SubBearerType.MOBILE_OTHER) 
				|| _subBearerType.equals(SubBearerType.MOBILE_GPRS)
				|| _subBearerType.equals(SubBearerType.MOBILE_EDGE)
				|| _subBearerType.equals(SubBearerType.MOBILE_UMTS) 
				|| _subBearerType.equals(SubBearerType.MOBILE_HSDPA) 
				|| _subBearerType.equals(SubBearerType.MOBILE_HSUPA) 
				|| _subBearerType.equals(SubBearerType.MOBILE_HSPA)
				|| _subBearerType.equals(SubBearerType.MOBILE_HSPAP)
				|| _subBearerType.equals(SubBearerType.MOBILE_LTE);
	}

	public boolean isWifi() {
		// WIFI_DOMINO already passes isPrivateWifi, and UNKNOWN is neither Wi-Fi nor mobile.
		return isPrivateWifi() 
				|| isHotspot() 
				|| isDomino();
	}

	@Override
	public boolean isPrivateWifi() {
		return _subBearerType.equals(SubBearerType.WIFI_OTHER)
				|| _subBearerType.equals(SubBearerType.WIFI_LIVEBOX)
				|| _subBearerType.equals(SubBearerType.WIFI_DOMINO);
	}

	@Override
	public boolean isHotspot() {
		// WIFI_HOTSPOT_OTHER counts as a hotspot here but not as an Orange hotspot below.
		return _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P0)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P1)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P2)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P3)
                || _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P5)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_OTHER);
	}
	
	@Override
	public boolean isOrangeHotspot() {
		return _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P0)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P1)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P2)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P3)
                || _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P5);
	}
	
	@Override
	public boolean isOrangeHotspotWithOWA() {
		// Subset P1 to P3: P0 is an Orange hotspot without OWA, and P5 is the one reported by
		// isOrangeHotspotWithExternalAuth.
		return _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P1)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P2)
				|| _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P3);
	}

	@Override
	public boolean isOrangeHotspotWithExternalAuth() {
		return _subBearerType.equals(SubBearerType.WIFI_HOTSPOT_P5);
	}

	@Override
	public boolean isDomino() {
		return _subBearerType.equals(SubBearerType.WIFI_DOMINO);
	}
	
	@Override 
	public boolean isKnown() {
		return _isKnown;
	}
	
	public boolean isPreferenceStatusRelevant() {
		// True for private Wi-Fi and Domino networks and also for the UNKNOWN sub-bearer type.
		return !isHotspot() && !isMobile();
	}
	
	@Override 
	public String getConnectingProgressLabel() {
		return _connectingProgressLabel;
	}
	
	@Override 
	public ConnectionStatus getConnectionStatus() {
		return _connectionStatus;
	}
	
	@Override 
	public ConnectionResult getConnectionResult() {
		return _connectionResult;
	}
	
	public void setConnectionResult(ConnectionResult aResult) {
		_connectionResult = aResult;
	}	
	
	public void setConnectionStatus(ConnectionStatus aStatus) {
		// The log line builds its text from aStatus, so a null status throws NullPointerException
		// before anything is stored.
		OLog.v(TAG, "setConnectionStatus: " + aStatus.toString() + "(" + getName() + ")" );
		_connectionStatus = aStatus;
	}
	
	public void setConnectingProgressLabel(String aName) {
		_connectingProgressLabel = aName;
	}
	
	@Override 
	public boolean isAutoConnected() {//NOSONAR
		return _isAutoConnected;
	}
	
	public void setAutoConnected(boolean aState) {//NOSONAR
		OLog.v(TAG, "autoconnected: " + aState);
		_isAutoConnected = aState;
	}

	
	/**
	 * Base version cancels nothing and reports false.
	 */
	public boolean cancelConnection(){
		//not implemented for every network
		return false;
	}

	public String toString() {
		// StringBuilder throws NullPointerException when the name is null; otherwise the output
		// reads like "Home[id1]<*>(80) / WIFI_LIVEBOX / CONNECTED[auto]".
		StringBuilder aBuilder = new StringBuilder(getName());
		aBuilder.append('[');
		aBuilder.append(getId());
		aBuilder.append(']');
		if (isKnown()) {
			aBuilder.append("<*>");
		}
		aBuilder.append('(');
		aBuilder.append(getSignalStrength());
		aBuilder.append(')');		
		aBuilder.append(" / ");
		aBuilder.append(getSubBearerType().name());
		aBuilder.append(" / ");
		aBuilder.append(getConnectionStatus().name());
		if (isAutoConnected()) {
			aBuilder.append("[auto]");
		}
		else {
			aBuilder.append("[manual]");
		}
		return aBuilder.toString();
	}
	
	@Override
	public int getDetectionCount() {
		return _detectionCount;
	}

	public void addDetectionCount() {
		// Stops at Integer.MAX_VALUE instead of wrapping to a negative count.
		if (_detectionCount<Integer.MAX_VALUE){
			_detectionCount++;
		}
	}
	
	public void resetDetectionCount(){
		// Resets to 0, one below the starting value the constructor sets.
		_detectionCount = 0;
	}


	public boolean isCharged() {
		return _isCharged;
	}

	@Override
	public boolean canConnect() {//NOSONAR
		// Base version lets every network be connected.
		return true;
	}
	
	public boolean isSecurityKeyNeeded() {
		// Base version never asks for a key, whatever _securityType holds.
		return false;
	}
}
