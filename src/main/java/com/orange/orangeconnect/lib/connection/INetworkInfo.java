/*
 * Read-only view of a network: identity, signal, sub-bearer category, security, connection status
 * and result, and capability flags. Network implements it, deriving the category tests from its
 * sub-bearer type and the state tests from its connection status. addDetectionCount is the one
 * method here that changes state. Listener callbacks receive networks through this type.
 */
package com.orange.orangeconnect.lib.connection;

public interface INetworkInfo {
	
	public String getId();
	
	public String getName();
	
	public int getSignalLevel(int aPrecision);
	
	public int getSignalStrength();
	
	public int getSignalStrengthInDb();
	
	public SubBearerType getSubBearerType();
	
	public SubBearerType getMaxSubBearerType();
	
	public SecurityType getSecurityType();
	
	public boolean isSecured();
	
	public ConnectionStatus getConnectionStatus();
	
	public ConnectionResult getConnectionResult();
	
	public boolean isConnected();
	
	public boolean isConnectedLimited();
	
	public boolean isMobile();
	
	public boolean isWifi();
	
	public boolean isPrivateWifi();
	
	public boolean isOrangeHotspot();
	
	public boolean isHotspot();
	
	public boolean isOrangeHotspotWithOWA();
	
	public boolean isOrangeHotspotWithExternalAuth();

	public boolean isSecurityKeyNeeded();

	public boolean isDomino();
	
	public boolean isKnown();
	
	public boolean isAutoConnected();
	
	public String getConnectingProgressLabel();
	
	public boolean isConnecting();
	
	public boolean isDisconnected();
	
	public int getDetectionCount();
	
	public void addDetectionCount();

	public boolean isCharged();
	
	public boolean canConnect();
}
