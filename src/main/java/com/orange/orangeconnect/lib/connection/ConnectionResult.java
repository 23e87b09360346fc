/*
 * Outcomes of a connection attempt; Network stores one and starts at SUCCESS.
 */
package com.orange.orangeconnect.lib.connection;

public enum ConnectionResult {
	SUCCESS, 
	TECHNICAL_ERROR, 
	INCOMPATIBLE_OFFER_ERROR, 
	KEY_ERROR, 
	HOTSPOT_AUTH_KO, 
	HOTSPOT_AUTH_TIMEOUT, 
	WIFI_PAIRING_TIMEOUT, 
	WIFI_PAIRING_ERROR, 
	WIFI_PAIRING_LOST, 
	WIFI_DISABLED, 
	WIFI_UNEXPECTED_PAIRING,
	CANCELLED
}
