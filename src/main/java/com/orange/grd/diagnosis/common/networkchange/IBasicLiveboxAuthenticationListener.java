package com.orange.grd.diagnosis.common.networkchange;

/**
 * Listener notified when a Livebox authentication has finished.
 */
public interface IBasicLiveboxAuthenticationListener {

	/**
	 * Method called when the authentication to the Livebox has been performed.
	 * @param liveboxAuthenticated
	 * 			Whether the authentication succeeded or not.
	 */
	void onAuthenticateFinish(boolean liveboxAuthenticated);
	
}
