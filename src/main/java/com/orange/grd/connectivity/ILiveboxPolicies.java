/*
 * Keeps a current Livebox and a detected one, each with a MAC address and access type. It receives
 * detection results through the on...Detected callbacks, can promote the detected box to current,
 * and reports to the listener given to setListener.
 */
package com.orange.grd.connectivity;

import com.orange.liveboxmanager.business.liveboxes.ILivebox;

public interface ILiveboxPolicies {
	ILivebox getCurrentLivebox();
	String getCurrentMacAddress();
	AccessType getCurrentAccessType();
	void useDetectedBoxAsCurrent();
	AccessType getDetectedAccessType();
	String getDetectedMacAddress();

	void disconnectCurrentBox();

	void onNoLiveboxDetected(AccessType accessType);
	void onNewLiveboxDetected(ILivebox livebox, AccessType accessType, String detectedMacAddress);
	/** In this case, there could have been an access type change */
	void onSameLiveboxDetected(ILivebox livebox, AccessType detectedAccessType);

	void setListener(ILiveboxPoliciesListener liveboxPoliciesListener);

	void reset();
}
