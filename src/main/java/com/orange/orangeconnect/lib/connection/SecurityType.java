package com.orange.orangeconnect.lib.connection;

/**
 * Define supported wifi security types
 */
public enum SecurityType {

	/** Open networks  */
	NONE,
	/** Wired Equivalent Privacy security type */
	WEP,
	/** WPA-PSK security type */
	WPA_PSK,
	/** WPA2-PSK security type */
	WPA2_PSK,
	/** Enterprise security type */
	WPA_EAP,
}
