package com.orange.grd.diagnosis.common.networkchange;

/**
 * Interface used by a step to initialize the Livebox password.
 */
public interface ILiveboxPasswordCreationListener {

	/**
	 * Method called when the Livebox password has been initialized.
	 * @param passwordInitialised
	 * 			Whether the password was initialized or not.
	 */
	void onPasswordInitialisationFinish(boolean passwordInitialised);
	
}
