package com.orange.grd.connectivity;

import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials;

/**
 * An oracle that gives the credentials to use for Livebox authentication
 */
public interface ILiveboxCredentialsProvider {

  /**
   * Retrieve the credentials that should be used for the Livebox session.
   */
  LiveboxSessionCredentials getLiveboxSessionCredentials(String liveboxId);

  /**
   * In case of authentication failure, reset the internal state of the provider
   * for the next authentication retry attempt.
   */
  void resetLiveboxSessionCredentials();
}
