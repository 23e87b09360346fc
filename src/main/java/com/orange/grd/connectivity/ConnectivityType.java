/*
 * Says how the user is connected: none, Wi-Fi or mobile data. toString returns the matching
 * uppercase text.
 */
package com.orange.grd.connectivity;

@SuppressWarnings("squid:S1192" )
public enum ConnectivityType {
	NONE("NONE"),
	WIFI("WIFI"),
	DATA("DATA");

	private final String mEnumStr;

	ConnectivityType(String str) {
		this.mEnumStr = str;
	}

	@Override
	public String toString() {
		return this.mEnumStr;
	}
}
