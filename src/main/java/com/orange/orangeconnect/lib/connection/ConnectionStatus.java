/*
 * Connection states of a network; Network starts in DISCONNECTED.
 */
package com.orange.orangeconnect.lib.connection;

public enum ConnectionStatus {
	CONNECTING, 
	CONNECTED, 
	CONNECTED_LIMITED, 
	DISCONNECTED
}
