/*
 * Says how a Livebox is reached: not at all, locally or remotely. toString returns the matching
 * uppercase text.
 */
package com.orange.grd.connectivity;

@SuppressWarnings("squid:S1192" )
public enum AccessType {
	NONE("NONE"),
	LOCAL("LOCAL"),
	REMOTE("REMOTE");

	private final String mEnumStr;

	AccessType(String str){
		this.mEnumStr = str;
	}

	@Override
	public String toString() {
		return this.mEnumStr;
	}
}
