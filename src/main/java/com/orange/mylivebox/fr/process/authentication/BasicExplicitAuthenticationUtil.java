/*
 * Runs an explicit sign-in through the client authentication API's two-screen UI and passes the
 * result to the app's identity layer. The constructor injects services from the activity's
 * Toothpick scope and registers as identity listener. It also builds the authentication
 * configuration once. startAuthenticationExplicit puts the login into that configuration and opens
 * the sign-in UI. A success from the API stores the session identity, and manageSuccess then
 * fetches customer info, optionally saves the login and notifies the startup listener. The
 * identity listener registration is switched off before the UI opens and switched back on for the
 * customer-info fetch.
 */
package com.orange.mylivebox.fr.process.authentication;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFilterRule;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.AuthGlobalResult;
import com.orange.grd.identity.AuthenticationResult;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IIdentityListener;
import com.orange.grd.identity.InitInfo;
import com.orange.grd.identity.impl.Identity;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Implements both listener interfaces, so one object receives the identity layer's callbacks and
 * the sign-in UI's callbacks.
 */
public class BasicExplicitAuthenticationUtil implements IIdentityListener, ClientAuthenticationApiListener {

    private static final String LOG_TAG = BasicExplicitAuthenticationUtil.class.getName();

    @Inject
    IIdentity mIdentityInstance;

    @Inject
    ITrackingManager mTrackingManager;

    @Inject
    UserIdentityManager mUserIdentityManager;

    @Inject
    IStorage mStorage;

    @Inject
    IErableCenter erableCenter;

    /**
     * Login handed to the sign-in UI. On success it is written to storage when mSaveEmail is set,
     * and reset to null otherwise.
     */
    private String mSILogin;
    private AbstractGrdToothpickFragmentActivity mContext;
    private StartupControllerAuthenticationCredentialsResult mListener;
    /**
     * Fixed at construction. It decides whether the stored last login may prefill the UI and
     * whether the login and identity are saved after success.
     */
    private boolean mSaveEmail;

    /**
     * Guards onAuthenticateFinish, which ignores every result while this is false.
     * startAuthenticationExplicit and onAuthenticateFinish both reset it to false.
     */
    private boolean mWaitingForAuthenticationResult = false;
    /**
     * Starts at SUCCESS, so the first screen is tracked as AUTHENT_EXPLICITE. After a KO result
     * that is not a replay it becomes INVALID, and later screens are tracked as
     * AUTHENT_EXPLICITEERREUR.
     */
    private IStartupGuiController.AuthenticationFailureReason mPreviousSiAuthenticationResult = IStartupGuiController.AuthenticationFailureReason.SUCCESS;

    /**
     * Read once from the API in the constructor. startAuthenticationExplicit edits its login and
     * applies it again.
     */
    private ClientAuthenticationApiConfiguration mAuthenticationConfiguration;
    private ClientAuthenticationApi mClientAuthenticationApi;

    public BasicExplicitAuthenticationUtil(final AbstractGrdToothpickFragmentActivity context, final StartupControllerAuthenticationCredentialsResult listener, final boolean saveEmail) {
        mContext = context;
        mListener = listener;
        mSaveEmail = saveEmail;

        // Injection uses the activity's scope, so the injected services are the ones bound in that
        // activity's scope chain.
        if (context != null) {
            final Scope scope = Toothpick.openScopes(context);
            Toothpick.inject(this, scope);
        }
        mIdentityInstance.registerListener(this);

        mClientAuthenticationApi = new ClientAuthenticationApiImplTwoScreen(mContext);
        try {
            mAuthenticationConfiguration = mClientAuthenticationApi.getAuthenticationConfiguration();
            // These edits act on the object read above and take effect only when
            // setAuthenticationConfiguration writes it back.
            mAuthenticationConfiguration.setServiceId(mIdentityInstance.getWassupServiceId());
            mAuthenticationConfiguration.setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform.PROD_FREE_ROAMING);
            mAuthenticationConfiguration.addExtraAuthenticationParameter("id_tracking");
            mAuthenticationConfiguration.setFilterRule(ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED);
            mClientAuthenticationApi.setAuthenticationConfiguration(mAuthenticationConfiguration);

            // One component fills both the analytics role and the TF-features role.
            FirebaseAnalyticsForAuthenticationComponent authenticationAnalyticsComponent = new FirebaseAnalyticsForAuthenticationComponent(mContext);
            mClientAuthenticationApi.setAnalyticsListener(authenticationAnalyticsComponent);
            mClientAuthenticationApi.setTFFeaturesListener(authenticationAnalyticsComponent);
        } catch (ClientAuthenticationApiException e) {
            Logger.w(LOG_TAG, "Failed to initialise authentication configuration instance.", e);
        }
        mTrackingManager.setUserProperty("parent_application", "com.orange.mylivebox.fr");
    }

    /**
     * Stops identity callbacks before the UI opens. manageSuccess registers again once sign-in
     * succeeds.
     */
    public final void startAuthenticationExplicit() {
        mWaitingForAuthenticationResult = false;
        mIdentityInstance.unregisterListener(this);

        if (mPreviousSiAuthenticationResult == IStartupGuiController.AuthenticationFailureReason.SUCCESS) {
            mTrackingManager.track(TrackingPage.AUTHENT_EXPLICITE);
        } else {
            mTrackingManager.track(TrackingPage.AUTHENT_EXPLICITEERREUR);
        }

        // Choosing the login: a non-null mSILogin always wins. The stored "LastUsedLoginAuthent"
        // value is used only when mSaveEmail is set, the stored value is non-empty and mSILogin is
        // null. Example: mSILogin null and stored "a@b" gives "a@b", while mSILogin "x" gives "x".
        String loginToUse = mSILogin;

        if (mSaveEmail) {
            String lastUsedEmail = mStorage.getStringForKey("LastUsedLoginAuthent");
            if (lastUsedEmail != null && lastUsedEmail.length() > 0) {
                if (mSILogin == null) {
                    loginToUse = lastUsedEmail;
                }
            }
        }

        try {
            // The whole configuration is applied again so the new login is in place before
            // signInWithUI reads it.
            mAuthenticationConfiguration.setLogin(loginToUse);
            mClientAuthenticationApi.setAuthenticationConfiguration(mAuthenticationConfiguration);
            if (mContext != null) {
                // Runs before signInWithUI so the background switch manager is already told to
                // ignore the activity change that comes next.
                mContext.getMBackgroundSwitchManager().ignoreActivityNextChange();
            }
            // Results come back to this object through OnAuthenticationSuccess or
            // OnAuthenticationError.
            mClientAuthenticationApi.signInWithUI(BasicExplicitAuthenticationUtil.this);
        } catch (ClientAuthenticationApiException e) {
            Logger.w(LOG_TAG, "Failed to start explicit authentication.", e);
        }
    }

    @Override
    public final void onAuthenticateFinish(final AuthenticationResult result) {
        if (mWaitingForAuthenticationResult) {
            if (result.getGlobRes() == AuthGlobalResult.KO) {
                if (result.getPlicit() != Identity.AuthPlicit.AUTH_REPLAY) {
                    mPreviousSiAuthenticationResult = IStartupGuiController.AuthenticationFailureReason.INVALID;
                }
                startAuthenticationExplicit();
            } else {
                manageSuccess();
            }
            mWaitingForAuthenticationResult = false;
        }
    }

    @Override
    public final void onFetchCustomerInfoFinish(final boolean result) {
        mIdentityInstance.unregisterListener(this);
    }

    @Override
    public final void OnAuthenticationSuccess(final String account) {
        Logger.i(LOG_TAG, "Authenticated account : " + account);
        try {
            mIdentityInstance.setIdentity(mClientAuthenticationApi.getCurrentSessionIdentity());
        } catch (ClientAuthenticationApiException e) {
            Logger.w(LOG_TAG, "Cannot set identity.");
        }
        manageSuccess();
    }

    @Override
    public final void OnAuthenticationError(final String error) {
        Logger.i(LOG_TAG, "Authentication error : " + error);
    }

    /**
     * Registers first so that onFetchCustomerInfoFinish can arrive. mListener is notified right
     * away and does not wait for that fetch to finish.
     */
    private void manageSuccess() {
        mIdentityInstance.registerListener(this);
        mIdentityInstance.fetchCustomerInfo(mContext.isRunningOnTablet());
        if (mSaveEmail) {
            // Saves the login for the next prefill, along with the current identity.
            mStorage.setStringForKey("LastUsedLoginAuthent", mSILogin);
            mUserIdentityManager.saveCurrentIdentity();
        } else {
            // Clearing the login means the next startAuthenticationExplicit can fall back to the
            // stored login.
            mSILogin = null;
        }

        mListener.onAuthenticationSuccess();
    }

    /**
     * The remaining identity callbacks have no effect in this class.
     */
    @Override
    public void onCheckAuthenticationAndGetCookieFinish(final boolean result, final LiveboxRequestErrorContainer liveboxResponseError, final String SIId) {

    }

    @Override
    public void onFetchContactMediaFinish(final boolean result) {

    }

    @Override
    public void onFetchAccountUserListFinish(boolean result) {

    }

    @Override
    public void onFetchInitVersionFinish(InitInfo initInfo) {

    }

    @Override
    public void onFetchLiveboxInfoFinish(boolean result) {

    }

    @Override
    public void onFetchPlatformUrlsFinish(boolean result) {

    }

    @Override
    public void onFetchPreDiagFilterFinish(boolean result) {

    }

}
