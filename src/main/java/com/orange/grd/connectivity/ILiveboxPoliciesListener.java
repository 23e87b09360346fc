/*
 * Receives the switch, recreation, departure, change and failure events raised by
 * ILiveboxPolicies. The onLiveboxLeft flag tells whether the box should also be unpaired.
 */
package com.orange.grd.connectivity;

import com.orange.liveboxmanager.business.requests.ILiveboxRequest;

public interface ILiveboxPoliciesListener {
	void onLiveboxReadyToSwitch();
	void onLiveboxRecreated();
	void onLiveboxLeft(boolean unpair);
	void onLiveboxUnchanged();
	void onLiveboxChanged();
	void onDetectionFailed(AccessType accessType);
	void onAuthenticationFailed(ILiveboxRequest.LiveboxRequestError error);
}
