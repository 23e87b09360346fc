/*
 * Checks an email and PIN with the authentication SDK and reports the outcome back to the owning
 * identity, with the authentication cookie on success. The constructor configures and builds the
 * SDK client and registers this object as its listener, so results arrive later through
 * onAuthenticationSuccess or onAuthenticationFailure. Every reporting path ends in
 * notifyIdentityListener, which forwards to notifyCheckAuthenticationAndGetCookieFinish on the
 * identity: rejected input, a thrown IllegalArgumentException and an SDK failure all report false
 * with a null cookie, and only success carries a cookie.
 */
package com.orange.grd.identity.impl;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationConfigurationImpl;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.grd.identity.IIdentity;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.tools.logger.Logger;

class AccountCheckManager implements LowLevelAuthenticationListener {

    private static final String LOG_TAG = AccountCheckManager.class.getName();
    /**
     * Fixed request id passed to both the cancel and the authenticate call, so a new check first
     * cancels any request this class started earlier under the same id.
     */
    private static final String WASSDK_REQUEST_ID = "WASSDK_REQUEST_ID_MLB_ACM";
    private final IIdentity mIdentity;
    private LowLevelAuthenticationUsingVolley mLowLevelAuthenticationUsingVolley;
    /**
     * Passed unchanged as the enforcement argument of every authenticateWithEmailAndPassword call.
     */
    private static final LowLevelEnforcementType IS_ENFORCEMENT = LowLevelEnforcementType.none;

    private static final boolean ASK_FINGER_PRINT_ENROLMENT = false;


    /**
     * Precondition: identity must be an Identity instance, because its mContext field is read
     * through a cast. Any other IIdentity implementation throws ClassCastException here.
     */
    AccountCheckManager(final IIdentity identity) {
        this.mIdentity = identity;

        LowLevelAuthenticationConfigurationImpl lowLevelAuthenticationConfigurationImpl = new LowLevelAuthenticationConfigurationImpl();
        lowLevelAuthenticationConfigurationImpl.setServiceId(identity.getWassupServiceId());
        lowLevelAuthenticationConfigurationImpl.setMobileCountryOperator("OFR");
        lowLevelAuthenticationConfigurationImpl.setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform.PROD_FREE_ROAMING);

        mLowLevelAuthenticationUsingVolley = new LowLevelAuthenticationUsingVolley(((Identity) identity).mContext, lowLevelAuthenticationConfigurationImpl);

        // Registered once for the lifetime of this object. No listener is removed anywhere in this
        // class.
        mLowLevelAuthenticationUsingVolley.addListener(this);
    }


    /**
     * Starts an asynchronous check and returns nothing. The result comes back through
     * notifyCheckAuthenticationAndGetCookieFinish. A null or empty email or pin, for example an
     * empty pin, sends no request and reports BAD_PARAMETERS at once on the caller's thread.
     */
    final void checkAccountAndGetCookie(final String email, final String pin, final boolean autoLogin) {
        if (email != null && !email.isEmpty() && pin != null && !pin.isEmpty()) {
            if (mLowLevelAuthenticationUsingVolley != null) {
                try {
                    mLowLevelAuthenticationUsingVolley.cancelOngoingAuthenticationRequest(WASSDK_REQUEST_ID);
                    // autoLogin comes from the caller, while the flag after pin is always false.
                    mLowLevelAuthenticationUsingVolley.authenticateWithEmailAndPassword(WASSDK_REQUEST_ID, autoLogin, email, pin, false, IS_ENFORCEMENT);
                } catch (IllegalArgumentException ex) {
                    Logger.w(LOG_TAG, "Caught an IllegalArgumentException. Check your input values.");
                    LiveboxRequestErrorContainer errorContainer = new LiveboxRequestErrorContainer();
                    errorContainer.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR, "Caught an IllegalArgumentException. Check your input values.");
                    notifyIdentityListener(false, errorContainer, null);
                }
            } else {
                // Only reached when the client field is null.
                Logger.w(LOG_TAG, "Authentication SDK not initialised. Call 'start()' before calling 'authenticate()'.");
                LiveboxRequestErrorContainer errorContainer = new LiveboxRequestErrorContainer();
                errorContainer.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR, "Authentication SDK not initialised. Call 'start()' before calling 'authenticate()'.");
                notifyIdentityListener(false, errorContainer, null);
            }
        } else {
            Logger.w(LOG_TAG, "Invalid parameters.");
            notifyIdentityListener(false, new LiveboxRequestErrorContainer(ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS), null);
        }
    }

    /**
     * Notify user listener.
     *
     * @param success            true on success, false otherwise
     * @param liveboxRequestErrorContainer error container
     * @param authenticationCookie authentication cookie.
     */
    private void notifyIdentityListener(final boolean success, final LiveboxRequestErrorContainer liveboxRequestErrorContainer, final String authenticationCookie) {
        // With no identity there is no one to receive the result, so the outcome is only logged.
        if (mIdentity != null) {
            mIdentity.notifyCheckAuthenticationAndGetCookieFinish(success, liveboxRequestErrorContainer, authenticationCookie);
        } else {
            Logger.w(LOG_TAG, "Identity is null.");
        }
    }

    @Override
    public void onAuthenticationSuccess(String requestId) {
        Logger.i(LOG_TAG, "Authentication success.");
        if (mLowLevelAuthenticationUsingVolley != null && mIdentity != null) {
            // The cookie is read from the SDK's current identity at callback time, not from the
            // callback arguments. If either field is null, nothing is reported.
            notifyIdentityListener(true, new LiveboxRequestErrorContainer(), mLowLevelAuthenticationUsingVolley.getCurrentIdentity().getCookieValue());
        }
    }

    @Override
    public void onAuthenticationFailure(String requestId, final LowLevelAuthenticationApiErrorData error) {
        Logger.i(LOG_TAG, "Authentication failure.");
        LiveboxRequestErrorContainer errorContainer = new LiveboxRequestErrorContainer();
        // The SDK's error message becomes the text of the one AUTHENT_ERROR entry.
        errorContainer.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR, error.get_message());
        notifyIdentityListener(false, errorContainer, null);
    }
}
