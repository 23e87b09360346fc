/*
 * Contract for a serializable contact with names, three phone numbers, an identifier and a
 * ContactLocation, plus ordering through compareTo and equality.
 */
package com.orange.liveboxmanager.business.datamodel;

import java.io.Serializable;

public interface ILiveboxContact extends Serializable {

	enum ContactLocation {
		UNKNOWN,
		ANDROID,
		LIVEBOX
	}
	String getLiveboxInternalName();
	String getUniqueID();
	ContactLocation getType();
	String getFirstName();
	String getFamilyName();
	String getConcatName();
	String getCellPhoneNumber();
	String getHomePhoneNumber();
	String getWorkPhoneNumber();
	int compareTo(ILiveboxContact contact);
	boolean equals(Object o);
}
