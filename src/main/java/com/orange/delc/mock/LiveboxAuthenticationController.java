/*
 * Credentials provider that never supplies credentials: every lookup returns null whatever the id,
 * and reset does nothing, so callers must handle a null result.
 */
package com.orange.delc.mock;

import com.orange.grd.connectivity.ILiveboxCredentialsProvider;
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials;

/**
 * Stub credentials provider that supplies no Livebox session credentials.
 */
public class LiveboxAuthenticationController implements ILiveboxCredentialsProvider {
	@Override
	public LiveboxSessionCredentials getLiveboxSessionCredentials(String liveboxId) {
		return null;
	}

	@Override
	public void resetLiveboxSessionCredentials() {

	}
}
