package com.orange.grd.connectivity.impl;

import com.orange.liveboxmanager.business.requests.ILiveboxRequest;

/**
 * Receives the outcome of a remote Livebox detection: a permanent detection failure, a successful
 * authentication, or a failed authentication.
 */
public interface ILiveboxRemoteDetectionListener {

    /**
     * This method is called when the detection error is a permanent error.
     *
     * @param error Livebox Remote Detection Error
     */
    void onRemoteLiveboxDetectionFailed(ILiveboxRequest.LiveboxRequestError error);

    /**
     * This method is called when the remote Livebox is the one that we are looking for
     * (authentication successful).
     */
    void onRemoteLiveboxAuthenticated();

    /**
     * This method is called when the remote Livebox is the one that we are looking for
     * (authentication failed).
     *
     * @param error Authentication failure error
     */
    void onRemoteLiveboxAuthenticationFailed(ILiveboxRequest.LiveboxRequestError error);
}
