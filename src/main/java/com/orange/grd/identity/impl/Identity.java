/*
 * Keeps the signed-in account state for the current box and the data fetched around it, and passes
 * every result on to registered IIdentityListener objects. start() builds the
 * LowLevelAuthenticationUsingVolley client and registers this object as its listener. The
 * authenticate methods therefore only send requests; the outcome comes back through
 * onAuthenticationSuccess or onAuthenticationFailure, which read mAuthenticationType to learn
 * which flow ended. init(bssid) switches to a box, while disconnect() and resetData() drop cached
 * data, and several getters refill lazily from IStorage or UserIdentityManager. Fetches are handed
 * to manager objects that receive this instance, and box details are read on a worker thread.
 */
package com.orange.grd.identity.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApi;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationConfigurationImpl;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.erablecenterlib.impl.ErableUrlCenter;
import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.AccountUserList;
import com.orange.grd.identity.AuthFailureReason;
import com.orange.grd.identity.AuthGlobalResult;
import com.orange.grd.identity.AuthenticationResult;
import com.orange.grd.identity.ContactMedia;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IIdentityListener;
import com.orange.grd.identity.IdentityInfo;
import com.orange.grd.identity.InitInfo;
import com.orange.grd.identity.LiveboxInfo;
import com.orange.grd.identity.PreDiagFilter;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.tools.logger.Logger;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class Identity implements IIdentity, LowLevelAuthenticationListener {
    private static final String LOG_TAG = Identity.class.getName();

    /**
     * A copy-on-write set ignores duplicates and keeps registration order. Each notify loop walks
     * a snapshot, so a listener may register or unregister from inside its own callback without
     * breaking the loop.
     */
    private final Collection<IIdentityListener> mListeners = new CopyOnWriteArraySet<IIdentityListener>();

    /**
     * Replay and implicit flows use one request id, so the cancel issued before each authenticate
     * call also drops any request the other flow left running.
     */
    private static final String WASSDK_REQUEST_ID = "WASSDK_REQUEST_ID_MLB";
    /**
     * Email of the account for the current box. init() fills it from UserIdentityManager and
     * setIdentity() from the identity, and getCustomerInfo() builds its storage key from it.
     */
    private String mIdentityUserEmail;

    private static final boolean USE_LONG_TERM_COOKIE = true;
    /**
     * start() passes this to the SDK configuration as service id, and getWassupServiceId() returns
     * it.
     */
    private static final String WT_SERVICE_NAME = "MALIVE";

    /**
     * Null until start(); the authenticate methods, init(), isAuthenticated() and stop() check for
     * that before use.
     */
    private LowLevelAuthenticationUsingVolley mLowLevelAuthenticationUsingVolley;

    /**
     * Tells which authentication flow was last started; onAuthenticationFailure branches on it.
     */
    public enum AuthPlicit {
        AUTH_REPLAY, AUTH_IMPLICIT_COLLECTIVE, AUTH_EXPLICIT, AUTH_NA
    }

    /**
     * BSSID set by init(); isAuthenticated() and onAuthenticationFailure map it to a box id to
     * find a stored association.
     */
    private String mBssid = null;
    /**
     * Current SDK identity; a non-null value is exactly what isAuthenticated() treats as signed
     * in.
     */
    private LowLevelAuthenticationIdentity mIdentity = null;
    /**
     * Overwritten at the start of each authenticate call so the asynchronous callbacks know which
     * flow finished.
     */
    private AuthPlicit mAuthenticationType = AuthPlicit.AUTH_IMPLICIT_COLLECTIVE;
    private CustomerInfo mCustomerinfo = null; //Datas from the customer info API.
    private PreDiagFilter mPreDiagFilter = null; //Datas from the predia filter API.
    private AccountUserList mAccountUserList = null; //Datas from the account user list API.
    private ContactMedia mContactMedia = null;
    /**
     * Cached only for the current box; getLiveboxInfo() falls back to UserIdentityManager when
     * this is null.
     */
    private LiveboxInfo mLiveboxInfo = null;
    private InitInfo mInitInfo = null; //Datas from the init version API.

    /**
     * Taken lazily from the configuration's custom user agent, or built by
     * initUserAgentAndDeviceIdentifier().
     */
    private String mUserAgent = null;
    /**
     * In-memory copy of the DEVICE_UUID storage entry.
     */
    private String mDeviceIdentifier = null;

    @Inject
    UserIdentityManager mUserIdentityManager;

    @Inject
    Context mContext;

    @Inject
    IGrdConfiguration mAppConfiguration;

    @Inject
    IStorage mStorage;

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    IErableCenter erableCenter;

    /**
     * Created in start(); fetchPlatformUrls() and fetchVersionInfo() dereference it, so both need
     * start() to have run first.
     */
    private InitManager mInitManager;

    /**
     * Initialise the identity provider and the credential storage.
     * The listener is set to confirm success or failure of the operation.
     *
     */
    @Override
    public void start(String baseUrl) {
        // The configuration must be complete before the client below is built from it.
        LowLevelAuthenticationConfigurationImpl config = new LowLevelAuthenticationConfigurationImpl();
        config.setServiceId(WT_SERVICE_NAME);
        config.setMobileCountryOperator("OFR");
        config.setAllowLongTermCookie(USE_LONG_TERM_COOKIE);
        config.addExtraAuthenticationParameter("id_tracking");
        config.setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform.PROD_FREE_ROAMING);
        // Static call on LowLevelAuthenticationPlatform that sets the sign-in URL from the
        // configuration bundle; it happens before the client is constructed.
        LowLevelAuthenticationPlatform.setCustomUrl(mAppConfiguration.getBundle().getString(GrdConfiguration.GRD_CONFIGURATION_SIGN_IN_URL));

        mLowLevelAuthenticationUsingVolley = new LowLevelAuthenticationUsingVolley(mContext, config);
        // Registering this object is what routes authentication outcomes to
        // onAuthenticationSuccess and onAuthenticationFailure.
        mLowLevelAuthenticationUsingVolley.addListener(this);

        // The init manager is built with this instance, and the base URL is handed to it as its
        // init URL.
        mInitManager = new InitManager(this);
        mInitManager.setInitUrl(baseUrl);
    }

    @Override
    public void stop() {
        // Pending init requests are cancelled first, then this object detaches from the SDK and
        // releases its session; the client reference itself is kept.
        cancelStartupRequests();

        // Guards against stop() being called without start().
        if (mLowLevelAuthenticationUsingVolley != null) {
            mLowLevelAuthenticationUsingVolley.removeListener(this);
            mLowLevelAuthenticationUsingVolley.shutdownAndReleaseCurrentAuthenticationSession();
        }
    }

    @Override
    public void cancelStartupRequests() {
        Logger.v(LOG_TAG, "entering");

        if (mInitManager != null) {
            mInitManager.cancel();
        }
    }

    @Override
    public void registerListener(IIdentityListener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    @Override
    public void unregisterListener(IIdentityListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public String getUserAgent() {
        // A null value means none was set yet. The configuration's custom value is adopted once
        // and cached; if the configuration has none, null is returned and the next call asks
        // again.
        if (mUserAgent == null) {
            if (getAppConfiguration().getCustomUserAgent() != null) {
                mUserAgent = getAppConfiguration().getCustomUserAgent();
            }
        }

        return mUserAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public String getDeviceIdentifier() {
        // Storage is read only while nothing is cached. An empty stored value counts as absent, so
        // null is returned and storage is checked again on later calls until an identifier is
        // stored.
        if (mDeviceIdentifier == null) {
            String deviceIdentifierFromStorage = mStorage.getStringForKey("DEVICE_UUID");

            if (!TextUtils.isEmpty(deviceIdentifierFromStorage)) {
                mDeviceIdentifier = deviceIdentifierFromStorage;
            } else {
                mDeviceIdentifier = null;
            }
        }

        return mDeviceIdentifier;
    }

    @Override
    public void setDeviceIdentifier(String deviceIdentifier) {
        // Writes through to storage so the identifier survives restarts and getDeviceIdentifier()
        // finds it.
        mDeviceIdentifier = deviceIdentifier;
        mStorage.setStringForKey("DEVICE_UUID", mDeviceIdentifier);
    }

    @Override
    public void init(String bssid) {
        // A null bssid returns at once and leaves all state unchanged, including the previous box
        // and identity.
        if (bssid == null) {
            Logger.d(LOG_TAG, "Null bssid");
            return;
        }

        Logger.v(LOG_TAG, "Identity initialised to bssid: " + bssid);
        mBssid = bssid;
        // Box id derived from the BSSID by the connectivity manager; when it is null, no
        // associated email is looked up.
        String liveboxId = mConnectivityInstance.getLiveboxId(bssid);

        // We reset the saved info.
        mCustomerinfo = null;
        // Only customer and box info are cleared here. The pre-diag filter, account user list,
        // contact media and init info survive a box change.
        mLiveboxInfo = null;

        // Cleared before the lookup so that a box without an association keeps no email from the
        // previous box.
        mIdentityUserEmail = null;
        if(liveboxId != null) {
            mIdentityUserEmail = mUserIdentityManager.getLiveboxAssociatedUserEmail(liveboxId);
        }
        // With local access the identity is reloaded from the SDK's stored identities for the
        // box's associated email. With remote access, or before start(), mIdentity is left as it
        // was.
        if(AccessType.LOCAL.equals(mConnectivityInstance.getLiveboxAccessType()) && this.mLowLevelAuthenticationUsingVolley != null){ // if local access -> load current Identity from WAS SDK
            if(mIdentityUserEmail != null && !mIdentityUserEmail.isEmpty()) {
                // SDK exceptions are logged and swallowed, so the stored identity lookup never
                // makes init() fail.
                try {
                    mIdentity = this.mLowLevelAuthenticationUsingVolley.getStoredIdentity(mIdentityUserEmail);
                } catch(Exception e) {
                    Logger.w(LOG_TAG, "WasSdk exception.");
                }
            } else {
                Logger.d(LOG_TAG, "Associated mail not found : cannot get stored Identity.");
                // With no associated email this box has no identity, so any previous one is
                // dropped.
                mIdentity = null;
            }
            if (mIdentity == null) {
                Logger.d(LOG_TAG, "No saved identity for bssid: " + bssid + ", userid: " + mIdentityUserEmail);
            } else {
                Logger.d(LOG_TAG, "Found identity saved in SDK authent");
            }
        } else { // else if remote access --> keep current Identity
            Logger.d(LOG_TAG, "Keep current identity in remote access");
        }
    }

    @Override
    public void disconnect() {
        Logger.d(LOG_TAG, "entering");
        // Clears box and account state together. Afterwards isAuthenticated() has no BSSID, so it
        // falls back to the SDK's current identity; listeners, filter and account list are kept.
        mBssid = null;
        mIdentity = null;
        mIdentityUserEmail = null;
        mCustomerinfo = null;
        mLiveboxInfo = null;
    }

    @Override
    public void authenticateReplay() {
        Logger.d(LOG_TAG, "entering");

        // Before start() there is no client, so listeners get an immediate KO result with
        // KO_CONTEXTMISSING.
        if (this.mLowLevelAuthenticationUsingVolley == null) { // check authentication SDK is initialized
            Logger.w(LOG_TAG, "Authentication SDK not initialised. Call 'start()' before calling 'authenticate()'.");
            notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, mAuthenticationType, AuthFailureReason.KO_CONTEXTMISSING));
            return;
        }

        // Set before the request so that the asynchronous callback handles the failure as a
        // replay.
        mAuthenticationType = AuthPlicit.AUTH_REPLAY;

        // Replay needs an identity held from init(), setIdentity(), isAuthenticated() or an
        // earlier success; its email selects the stored identity in the SDK.
        if(mIdentity != null) {
            try {
                // Any ongoing request under the shared id is cancelled before the new one is
                // submitted. The result arrives through the listener callbacks, not here.
                this.mLowLevelAuthenticationUsingVolley.cancelOngoingAuthenticationRequest(WASSDK_REQUEST_ID);
                this.mLowLevelAuthenticationUsingVolley.authenticateWithStoredIdentity(mIdentity.getEmail(), WASSDK_REQUEST_ID);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the SDK becomes a synchronous KO result for
                // listeners.
                Logger.w(LOG_TAG, "Caught an IllegalArgumentException.");
                notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, mAuthenticationType));
            }
        } else { // if there is NO identity
            Logger.w(LOG_TAG, "Null identity instance.");
            notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, mAuthenticationType));
        }
    }

    @Override
    public void authenticateImplicitCollective() {
        Logger.d(LOG_TAG, "entering");

        if (this.mLowLevelAuthenticationUsingVolley == null) { // check authentication SDK is initialized
            Logger.w(LOG_TAG, "Authentication SDK not initialised. Call 'start()' before calling 'authenticate()'.");
            // AUTH_IMPLICIT_COLLECTIVE is passed directly because mAuthenticationType has not been
            // updated yet at this point.
            notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, AuthPlicit.AUTH_IMPLICIT_COLLECTIVE, AuthFailureReason.KO_CONTEXTMISSING));
            return;
        }

        mAuthenticationType = AuthPlicit.AUTH_IMPLICIT_COLLECTIVE;

        try {
            // Two statements on one line: the first cancels the ongoing request under the shared
            // id, the second starts implicit collective authentication with the flag set to true.
            this.mLowLevelAuthenticationUsingVolley.cancelOngoingAuthenticationRequest(WASSDK_REQUEST_ID);this.mLowLevelAuthenticationUsingVolley.authenticateImplicitlyWithLiveBoxCollective(WASSDK_REQUEST_ID, true);
        } catch(IllegalArgumentException e) {
            Logger.w(LOG_TAG, "Caught an IllegalArgumentException. Check the service ID value.");
            notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, AuthPlicit.AUTH_IMPLICIT_COLLECTIVE));
        }
    }

    @Override
    public boolean isAuthenticated() {
        Logger.d(LOG_TAG, "entering");
        // This check has a side effect. When no identity is held, it tries to restore one, first
        // through the association stored for the current box, and without a BSSID through the
        // SDK's current identity.
        if (mIdentity == null) { // if there is NO identity
            if (mBssid != null && mBssid.length() > 0) {
                String liveboxId = mConnectivityInstance.getLiveboxId(mBssid);
                // The key is the prefix plus the box id, so id abc gives
                // IdentityAssociationv2-abc. A null id is formatted as the text null by
                // String.format.
                String assocKey = String.format("IdentityAssociationv2-%s", liveboxId);
                String userId = mStorage.getStringForKey(assocKey);
                if (userId != null && userId.length() > 0) {
                    if(this.mLowLevelAuthenticationUsingVolley != null) {
                        try {
                            // A restored identity is cached in mIdentity, so later calls return
                            // true without reading storage.
                            mIdentity = mLowLevelAuthenticationUsingVolley.getStoredIdentity(userId);
                        } catch(Exception e) {
                            Logger.w(LOG_TAG, "WasSdk exception.");
                        }
                    }
                }
            } else if(mLowLevelAuthenticationUsingVolley != null){
                Logger.w(LOG_TAG, "BSSID not initialized. Look for authenticated identity in SDK.");
                mIdentity = this.mLowLevelAuthenticationUsingVolley.getCurrentIdentity();
            }
        }
        // True only means an identity object is held; its cookie is not checked here.
        if (mIdentity != null) {
            Logger.i(LOG_TAG, "Found a valid Identity.");
            return true;
        } else {
            Logger.i(LOG_TAG, "Identity data has not been initialized.");
            return false;
        }
    }

    @Override
    public void setIdentity(LowLevelAuthenticationIdentity identity) {
        // identity must not be null, because its email is read right away. Both fields are set
        // together, so the customer info keys built from mIdentity and from mIdentityUserEmail
        // agree.
        this.mIdentity = identity;
        mIdentityUserEmail = identity.getEmail();
    }

    /*! \brief return a valid identity
     * \return Identity data
     */
    @Override
    public IdentityInfo getValidIdentity() {
        IdentityInfo idtmp = null;

        // Goes through isAuthenticated(), so a stored identity may be restored first; null means
        // no identity could be found.
        if (isAuthenticated()) {
            idtmp = getAccountData();
        } else {
            Logger.w(LOG_TAG, "Returning null as is not authenticated.");
        }
        return idtmp;
    }

    @Override
    public LowLevelAuthenticationApi getLowLevelAuthenticationApi() {
        // Exposes the client itself, which is null before start().
        return mLowLevelAuthenticationUsingVolley;
    }

    @Override
    public void onAuthenticationSuccess(String requestIdentifier) {
        Logger.i(LOG_TAG, "Authentication success on SI.");

        if (mLowLevelAuthenticationUsingVolley != null) {
            // The SDK's current identity becomes mIdentity, and the OK result carries the flow
            // type set by the authenticate call that started the request.
            mIdentity = mLowLevelAuthenticationUsingVolley.getCurrentIdentity();
            Logger.d(LOG_TAG, "Saved in mIdentity: " + mIdentity);
        }

        notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.OK, mAuthenticationType));
    }

    @Override
    public void onAuthenticationFailure(String requestIdentifier, LowLevelAuthenticationApiErrorData error) {
        // Handling depends on the flow that was started. Implicit collective ends with a plain KO.
        // Replay may still succeed through a stored association. Any other type gets a failure
        // reason taken from the error message.
        Logger.i(LOG_TAG, "Authentication failure on SI.");

        if(mAuthenticationType == AuthPlicit.AUTH_IMPLICIT_COLLECTIVE) { // Nothing more possible all auth failed.
            Logger.w(LOG_TAG, "Implicit authentication failed on SI with error '" + error + "'.");
            notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, AuthPlicit.AUTH_IMPLICIT_COLLECTIVE));
        } else {
            if(mAuthenticationType == AuthPlicit.AUTH_REPLAY) { // replay auth failed, fall back on a stored associated identity
                Logger.w(LOG_TAG, "Replay authentication failed on SI with error '" + error + "'.");
                // The association status is looked up for the box id of the current BSSID; only an
                // associated box gets the second chance through isAuthenticated().
                if(mUserIdentityManager.getLiveboxAssociationStatus(mConnectivityInstance.getLiveboxId(mBssid)) == UserIdentityManager.LiveboxAssociationStatus.ASSOCIATED_LIVEBOX) {
                    // isAuthenticated() returns true at once if mIdentity is still set, because
                    // the failed replay does not clear it; otherwise it tries the stored
                    // association.
                    if(isAuthenticated()) {
                        Logger.i(LOG_TAG, "We found a valid associated Identity.");
                        notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.OK, mAuthenticationType));
                    } else {
                        Logger.i(LOG_TAG, "We found an associated Identity but it has expired.");
                        notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, mAuthenticationType));
                    }
                } else {
                    Logger.i(LOG_TAG, "There is no Identity associated to the current Livebox.");
                    notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, mAuthenticationType));
                }
            } else {
                Logger.w(LOG_TAG, "Authentication failed on SI with error '" + error + "'.");
                // Map known error codes to a failure reason
                AuthFailureReason failureReason = AuthFailureReason.KO;
                // Matching is by substring of the message. A message containing <code>221</code>
                // yields KO_BLACKLISTED, one containing <code>1000</code> yields KO_CREDENTIALS,
                // and a null or other message stays KO. The 221 check wins if both appear.
                if (error.get_message() != null) {
                    if (error.get_message().contains("<code>221</code>")) {
                        failureReason = AuthFailureReason.KO_BLACKLISTED;
                    } else if (error.get_message().contains("<code>1000</code>")) {
                        failureReason = AuthFailureReason.KO_CREDENTIALS;
                    }
                }
                notifyListenersForAuthenticationEnd(new AuthenticationResult(AuthGlobalResult.KO, mAuthenticationType, failureReason));
            }
        }
    }

    /**
     * Init the User-Agent and the Device Identifier.
     * (To be called after Identity creation, on the startup screen)
     *
     */
    @Override
    public void initUserAgentAndDeviceIdentifier() {
        // A user agent is built only when neither an earlier set nor the configuration supplied
        // one.
        if(getUserAgent() == null) {
            //"MALIVEBOX_Android_%%%Version%%%_%%%PhoneManufacturer%%%_%%%PhoneModel%%%_%%%VersionOS%%%"
            String appVersion = "unknown";
            // If the package lookup fails, the version stays unknown.
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.w(LOG_TAG, "Failed to load application's version value.");
            }
            // Underscores inside manufacturer, model and OS release become hyphens so the
            // underscore separators stay unambiguous, and manufacturer and model are HTML-escaped.
            // For example, version 2.0, manufacturer Acme Co, model X_1 and release 11 give
            // MALIVEBOX_Android_2.0_Acme Co_X-1_11, and the next line removes the space.
            setUserAgent("MALIVEBOX_Android_" + appVersion + "_" + Html.escapeHtml(Build.MANUFACTURER).replace("_", "-") + "_" + Html.escapeHtml(Build.MODEL).replace("_", "-") + "_" + Build.VERSION.RELEASE.replace("_", "-"));
            // remove spaces
            setUserAgent(getUserAgent().replace(" ", ""));
        }
        // A random UUID is generated only when none is cached or stored; setDeviceIdentifier()
        // persists it so later runs reuse it.
        if(getDeviceIdentifier() == null) {
            String uuid = UUID.randomUUID().toString();
            setDeviceIdentifier(uuid);
        }
    }

    @Override
    public void checkAuthenticationAndGetCookie(String email, String password, boolean forceCheckAccountOnBulle) {
        Logger.v(LOG_TAG, "CHECK AUTHENTICATION FOR USER : " + email);
        // A fresh manager holding this instance is created for each call, and no state from it is
        // kept here.
        AccountCheckManager manager = new AccountCheckManager(this);
        manager.checkAccountAndGetCookie(email, password, forceCheckAccountOnBulle);
    }

    @Override
    public String getRemoteAccessProxyUrl() {
        // The proxy URL is read from the erable center under the key urlRAProxy on every call;
        // nothing is cached.
        return erableCenter.getUrl("urlRAProxy");
    }


    @Override
    public void fetchCustomerInfo(boolean forced) {
        Logger.v(LOG_TAG, "FETCH CUSTOMER INFO");
        final CustomerInfoManager manager = new CustomerInfoManager(this);
        manager.fetchCustomerInfo(forced);
    }

    @Override
    public void setCustomerInfo(String customerInfo) {
        Logger.d(LOG_TAG, "Setting customer info from JSON: " + customerInfo);
        if (mCustomerinfo == null) { // Nothing in memory = Create new customerInfo.
            Logger.d(LOG_TAG, "No previous customer info. Create new one.");
            mCustomerinfo = CustomerInfo.createCustomerInfoFromJSON(customerInfo);
        } else { // Update current in memory customerInfo instance.
            Logger.d(LOG_TAG, "Update existing customer info.");
            // The JSON is parsed into a temporary object so the existing info can be merged field
            // by field. If parsing gives null, the in-memory info is left untouched.
            CustomerInfo tempCusInfo = CustomerInfo.createCustomerInfoFromJSON(customerInfo);
            if(tempCusInfo != null) {
                // Update data from the customerInfo API call only if there's something at least.
                if (tempCusInfo.getFirstName() != null) {
                    mCustomerinfo.setFirstName(tempCusInfo.getFirstName());
                }
                if (tempCusInfo.getLastName() != null) {
                    mCustomerinfo.setLastName(tempCusInfo.getLastName());
                }
                if (tempCusInfo.getMarketSegment() != null) {
                    mCustomerinfo.setMarketSegment(tempCusInfo.getMarketSegment());
                }
                if (tempCusInfo.getNDSupport() != null) {
                    mCustomerinfo.setNDSupport(tempCusInfo.getNDSupport());
                }
                if (tempCusInfo.getOfferCode() != null) {
                    mCustomerinfo.setOfferCode(tempCusInfo.getOfferCode());
                }
                if (tempCusInfo.getOfferLabel() != null) {
                    mCustomerinfo.setOfferLabel(tempCusInfo.getOfferLabel());
                }

                // Unlike the text fields above, access types, subscription flags and offer type
                // are always copied, even when the new value is null or false.
                mCustomerinfo.setInternetAccessType(tempCusInfo.getInternetAccessType());
                mCustomerinfo.setVoIpAccessType(tempCusInfo.getVoIpAccessType());
                mCustomerinfo.setTvAccessType(tempCusInfo.getTvAccessType());

                mCustomerinfo.setInternetSubscribed(tempCusInfo.isInternetSubscribed());
                mCustomerinfo.setVoIpSubscribed(tempCusInfo.isVoIpSubscribed());
                mCustomerinfo.setTvSubscribed(tempCusInfo.isTvSubscribed());

                mCustomerinfo.setOfferType((tempCusInfo.getOfferType()));

                Logger.d(LOG_TAG, "Updated customer info:" + mCustomerinfo);
            }
        }

        // Override the ND status if it come from the GRD configuration.
        if (mCustomerinfo != null && mAppConfiguration != null && mAppConfiguration.getCustomerInfoND() != null) {
            // Runs after parsing and merging, so a configured value always replaces the one from
            // the JSON.
            mCustomerinfo.setNDSupport(mAppConfiguration.getCustomerInfoND());
        }

        // Save everything in storage
        if (mIdentity != null && mIdentity.getEmail() != null && mCustomerinfo != null) {
            // The key is CustomerInfo- followed by mIdentity's email. Without an identity or
            // email, the merged info stays in memory only.
            String key = String.format("CustomerInfo-%s", mIdentity.getEmail());
            Logger.d(LOG_TAG, "Saving Customer info in storage with key: " + key);
            mStorage.setSerializableForKey(key, mCustomerinfo);
        }
    }

    @Override
    public CustomerInfo getCustomerInfo() {
        // On a cache miss the info is loaded from storage with the same key format
        // setCustomerInfo() writes, but built from mIdentityUserEmail. A null result leaves the
        // cache empty, so storage is read again next time.
        if (mCustomerinfo == null) {
            if(mIdentityUserEmail != null && !mIdentityUserEmail.isEmpty()) {
                final String key = String.format("CustomerInfo-%s", mIdentityUserEmail);
                mCustomerinfo = (CustomerInfo) mStorage.getSerializableForKey(key);
                if (mCustomerinfo != null) {
                    Logger.d(LOG_TAG, "Found CustomerInfo in storage.");
                } else {
                    Logger.d(LOG_TAG, "CustomerInfo in storage was null!");
                }
            }
            else {
                Logger.d(LOG_TAG, "No associated mail address.");
            }
        }

        return mCustomerinfo;
    }

    /**
     * Reset fetched data mainly at changes of context (User, Livebox, ...)
     */
    @Override
    public void resetData() {
        // Clears the same fields init() clears; identity, listeners and the other fetched data
        // stay.
        mCustomerinfo = null;
        mLiveboxInfo = null;
    }

    /**
     * @brief Get the PreDiag Filter from the network.
     */
    @Override
    public void fetchPreDiagFilter(String grdUrl, boolean forcedCall) {
        // A fresh manager is created per call and receives this instance.
        final PreDiagFilterManager manager = new PreDiagFilterManager(this);
        manager.fetchPreDiagFilter(grdUrl, forcedCall);
    }

    /**
     * @brief Register a PreDiag Filter from its JSON form.
     */
    @Override
    public void setPreDiagFilter(String filter) {
        // The parsed result replaces any previous filter outright; there is no merge as in
        // setCustomerInfo().
        mPreDiagFilter = PreDiagFilter.createPreDiagFilterFromJSON(filter);
        Logger.d(LOG_TAG, "Setting preDiag filter: " + filter);
    }

    /**
     * @brief Get the stored PreDiag filter.
     * @return Stored DiagFilter
     */
    @Override
    public PreDiagFilter getPreDiagFilter() {
        // Only the in-memory filter is returned; there is no storage fallback, so it is null until
        // setPreDiagFilter() runs.
        if (mPreDiagFilter != null) {
            Logger.d(LOG_TAG, "Found PreDiagFilter in object instance.");
        } else {
            Logger.d(LOG_TAG, "PreDiagFilter is null!");
            return null;
        }
        return mPreDiagFilter;
    }

    @Override
    public void fetchAccountUserList(boolean forcedCall) {
        Logger.v(LOG_TAG, "FETCH ACCOUNT USER LIST");
        final AccountUserListManager manager = new AccountUserListManager(this);
        manager.fetchAccountUserList(forcedCall);
    }

    @Override
    public void setAccountUserList(String usersList) {
        Logger.d(LOG_TAG, "Setting AccountUserList from JSON: " + usersList);
        // Replaces the list outright. It is kept in memory only, and neither init() nor
        // resetData() clears it.
        mAccountUserList = AccountUserList.createCustomerInfoFromJSON(usersList);
    }

    @Override
    public AccountUserList getAccountUserList() {
        return mAccountUserList;
    }

    @Override
    public void setInitInfo(InitInfo initInfo) {
        mInitInfo = initInfo;
    }

    @Override
    public InitInfo getInitInfo() {
        return mInitInfo;
    }

    @Override
    public void fetchContactMedia(String designation, String email) {
        // getCustomerInfo() may load from storage. With no customer info at all, listeners get a
        // false result at once and no request starts.
        if (getCustomerInfo() == null) {
            Logger.w(LOG_TAG, "CustomerInfo is null.");
            notifyContactMediaFinish(false);
        } else {
            final ContactMediaManager contactMediaManager = new ContactMediaManager(this, designation, email);
            contactMediaManager.fetchContactMedia();
        }
    }

    @Override
    public void setContactMedia(String companion) {
        // ContactMedia returned from the api.
        mContactMedia = ContactMedia.createContactMediaFromJSON(companion);
        Logger.d(LOG_TAG, "Setting ContactMedia: " + companion);
    }

    @Override
    public void setContactMedia(ContactMedia companion) {
        // Overload for an already built object; neither overload persists the value.
        mContactMedia = companion;
        Logger.d(LOG_TAG, "Setting ContactMedia not initialised by Identity");
    }

    @Override
    public ContactMedia getContactMedia() {
        if (mContactMedia != null) {
            Logger.d(LOG_TAG, "Returning ContactMedia: " + mContactMedia);
            return mContactMedia;
        }

        Logger.w(LOG_TAG, "ContactMedia is null.");
        return null;
    }

    @Override
    public void fetchLiveboxInfo(ILivebox livebox) {
        // Box requests block in submitRequestAndWait, so a new thread runs them on each call.
        // Results reach setLiveboxInfo() and notifyLiveboxInfoFinish() on that thread, not the
        // caller's.
        final FetchLiveboxInfoThread fetchLiveboxInfoThread = new FetchLiveboxInfoThread(livebox);
        fetchLiveboxInfoThread.start();
    }

    @Override
    public void setLiveboxInfo(LiveboxInfo liveboxInfo) {
        // Called from FetchLiveboxInfoThread, so this runs on the worker thread.
        mLiveboxInfo = liveboxInfo;
        Logger.d(LOG_TAG, "Setting Livebox info: " + mLiveboxInfo);

        // Save Livebox info for later retrieval.
        mUserIdentityManager.saveLiveboxInfos(mLiveboxInfo);
    }

    @Override
    public LiveboxInfo getLiveboxInfo() {
        if (mLiveboxInfo != null) {
            Logger.d(LOG_TAG, "Found LiveboxInfo in object instance.");
            return mLiveboxInfo;
        } else {
            // Get saved Livebox infos.
            final String liveboxMac = mConnectivityInstance.getLiveboxId();
            if (liveboxMac != null && liveboxMac.length() > 0) {
                return mUserIdentityManager.getLiveboxInfos(liveboxMac);
            } else {
                return null;
            }
        }
    }

    /* Listener notifier */

    @Override
    public void notifyListenersForAuthenticationEnd(AuthenticationResult result) {
        // Every notify method has this shape. With no listener, the event is only logged and
        // dropped. Otherwise each listener is called in turn on the calling thread, which for box
        // info is the worker thread.
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onAuthenticateFinish(result);
            }
        }
    }

    @Override
    public void notifyCheckAuthenticationAndGetCookieFinish( boolean result, LiveboxRequestErrorContainer error, String cookie) {
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onCheckAuthenticationAndGetCookieFinish(result, error, cookie);
            }
        }
    }

    @Override
    public void notifyContactMediaFinish(boolean result) {
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onFetchContactMediaFinish(result);
            }
        }
    }

    @Override
    public void notifyCustomerInfoFinish(boolean result) {
        Logger.d(LOG_TAG, "entering result = " + result);
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onFetchCustomerInfoFinish(result);
            }
        }
    }

    @Override
    public void notifyPreDiagFilterFinish(boolean result) {
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onFetchPreDiagFilterFinish(result);
            }
        }
    }

    @Override
    public void notifyAccountUserListFinish(boolean result) {
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onFetchAccountUserListFinish(result);
            }
        }
    }

    @Override
    public void notifyInitInfoFinish(InitInfo result) {
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onFetchInitVersionFinish(result);
            }
        }
    }

    @Override
    public void notifyLiveboxInfoFinish(boolean result) {
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onFetchLiveboxInfoFinish(result);
            }
        }
    }

    @Override
    public void notifyPlatformUrlsFinish(boolean result) {
        if (mListeners.isEmpty()) {
            Logger.w(LOG_TAG, "Listener is null.");
        } else {
            for(IIdentityListener listener : mListeners) {
                listener.onFetchPlatformUrlsFinish(result);
            }
        }
    }

    /* Logging */

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Identity [\n");
        sb.append("mBssid=").append(mBssid).append(",\n");
        sb.append("mIdentity=").append(mIdentity).append(",\n");
        sb.append("mAuthenticationType=").append(mAuthenticationType).append(",\n");
        sb.append("mCustomerinfo=").append(mCustomerinfo).append(",\n");
        sb.append("mContactMedia=").append(mContactMedia).append(",\n");
        sb.append("mLiveboxInfo=").append(mLiveboxInfo).append("\n");
        // Dereferences the injected UserIdentityManager, so this relies on injection having
        // happened.
        sb.append("mUserIdentityManager=\n").append(mUserIdentityManager.toString()).append("\n");
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void fetchPlatformUrls() {
        // mInitManager exists only after start().
        mInitManager.fetchPlatformUrls();
    }

    @Override
    public void fetchVersionInfo() {
        mInitManager.fetchVersionInfo();
    }

    /**
     * Worker that queries the given box one blocking request at a time and builds a single
     * LiveboxInfo from the answers.
     */
    private class FetchLiveboxInfoThread extends Thread {
        private final ILivebox mLivebox;
        private boolean mIsCancelled;

        private ILiveboxRequest<String> mPppLoginRequest = null;
        private ILiveboxRequest<String> mVoIpNumberRequest = null;
        private ILiveboxRequest<LiveboxConnectionMode> mConnectionModeRequest = null;
        private ILiveboxRequest<LiveboxDeviceInfo> mDeviceInfoRequest = null;
        private ILiveboxRequest<Boolean> mSpeedTestEnabledRequest = null;

        FetchLiveboxInfoThread(ILivebox livebox) {
            mLivebox = livebox;
            mIsCancelled = false;
        }

        @Override
        public void run() {
            // success starts false so the null-box path reports failure.
            boolean success = false;
            if (mLivebox == null) {
                Logger.e(LOG_TAG, "Livebox instance is null.");
                notifyLiveboxInfoFinish(success);
                return;
            }

            // Requests run strictly in this order, each waiting for the one before. A failed
            // request yields null or UNKNOWN but does not stop the rest.
            final LiveboxWifiInfos wifiInfo = getWifiInfos();
            final ILivebox.LiveboxType liveboxType = mLivebox.getType();
            final String pppLogin = getPppLogin();
            final String voIpNumber = getVoIpNumber();
            final LiveboxConnectionMode connectionMode = getLiveboxConnectionMode();
            final LiveboxDeviceInfo liveboxDeviceInfo = getLiveboxDeviceInfo();

            // Wi-Fi info is the only required piece. Without it nothing is stored, while a missing
            // PPP login, VoIP number or device info just leaves those fields unset.
            if (wifiInfo != null) {
                LiveboxInfo liveboxInfo = new LiveboxInfo(liveboxType, wifiInfo.getSSID(), wifiInfo.getBSSID());
                liveboxInfo.setPppLogin(pppLogin);
                liveboxInfo.setVoipNumber(voIpNumber);
                liveboxInfo.setConnectionMode(connectionMode);

                if (liveboxDeviceInfo != null) {
                    liveboxInfo.setManufacturer(liveboxDeviceInfo.getManufacturer());
                    liveboxInfo.setSoftwareVersion(liveboxDeviceInfo.getSoftwareVersion());
                }

                Identity.this.setLiveboxInfo(liveboxInfo);
            }
            // The flag does not say whether info was stored; a run where Wi-Fi info was missing
            // can still report true.
            success = !mIsCancelled;
            notifyLiveboxInfoFinish(success);
        }

        private LiveboxWifiInfos getWifiInfos() {
            LiveboxWifiInfos liveboxWifiInfos = null;

            if (!mIsCancelled) {
                ILiveboxRequest<LiveboxWifiInfosList> wifiInfoRequest = mLivebox.getWiFiInfos();
                boolean success = mLivebox.submitRequestAndWait(wifiInfoRequest);

                if (success && wifiInfoRequest.getResult() != null) {
                    // The 5 GHz entry is preferred, but only when its BSSID equals the one the
                    // phone is connected to, compared in lower case with Locale.ROOT, so AA:BB and
                    // aa:bb match. Otherwise the 2.4 GHz entry is used, and it may itself be null.
                    liveboxWifiInfos = wifiInfoRequest.getResult().findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_5GHZ);
                    if (liveboxWifiInfos == null || !liveboxWifiInfos.getBSSID().toLowerCase(Locale.ROOT).equals(mConnectivityInstance.getBssid().toLowerCase(Locale.ROOT))) {
                        liveboxWifiInfos = wifiInfoRequest.getResult().findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ);
                    }
                }
            } else {
                Logger.w(LOG_TAG, "Cannot start getPppLogin request, the execution has been cancelled");
            }
            return liveboxWifiInfos;
        }

        private String getPppLogin() {
            String pppLogin = null;

            if (!mIsCancelled) {
                mPppLoginRequest = mLivebox.getPppLogin();
                boolean requestResult = mLivebox.submitRequestAndWait(mPppLoginRequest);
                // The result is read only when the submit reported success; a null login is logged
                // with the request's error.
                pppLogin = requestResult ? mPppLoginRequest.getResult() : null;

                if (pppLogin == null) {
                    Logger.w(LOG_TAG, "Livebox PPP login not found. Error " + mPppLoginRequest.getError());
                }
                mPppLoginRequest = null;
            } else {
                Logger.w(LOG_TAG, "Cannot start getPppLogin request, the execution has been cancelled");
            }
            return pppLogin;
        }

        private String getVoIpNumber() {
            String voIpNumber = null;

            if (!mIsCancelled) {
                mVoIpNumberRequest = mLivebox.getVoIpPhoneNumber();
                boolean requestResult = mLivebox.submitRequestAndWait(mVoIpNumberRequest);
                // Same pattern as the PPP login: the result counts only on a successful submit,
                // and a null number is logged with the request's error.
                voIpNumber = requestResult ? mVoIpNumberRequest.getResult() : null;

                if (voIpNumber == null) {
                    Logger.w(LOG_TAG, "Livebox VoIP phone number not found. Error " + mVoIpNumberRequest.getError());
                }
                mVoIpNumberRequest = null;
            } else {
                Logger.w(LOG_TAG, "Cannot start getVoIpNumber request, the execution has been cancelled");
            }
            return voIpNumber;
        }

        private LiveboxConnectionMode getLiveboxConnectionMode() {
            // Starts as UNKNOWN and is reset to UNKNOWN when the request fails or returns null, so
            // this method never returns null.
            LiveboxConnectionMode connectionMode = LiveboxConnectionMode.UNKNOWN;

            if (!mIsCancelled) {
                mConnectionModeRequest = mLivebox.getConnectionMode();
                boolean requestResult = mLivebox.submitRequestAndWait(mConnectionModeRequest);

                if (requestResult) {
                    connectionMode = mConnectionModeRequest.getResult();
                }

                if (connectionMode == null) {
                    Logger.w(LOG_TAG, "Livebox connection mode not found. Error " + mConnectionModeRequest.getError());
                    connectionMode = LiveboxConnectionMode.UNKNOWN;
                }
                mConnectionModeRequest = null;
            } else {
                Logger.w(LOG_TAG, "Cannot start getLiveboxConnectionMode request, the execution has been cancelled");
            }
            return connectionMode;
        }

        private LiveboxDeviceInfo getLiveboxDeviceInfo() {
            LiveboxDeviceInfo liveboxDeviceInfo = null;

            if (!mIsCancelled) {
                mDeviceInfoRequest = mLivebox.getDeviceInfo();
                boolean requestResult = mLivebox.submitRequestAndWait(mDeviceInfoRequest);

                // Null when the request fails; run() then leaves manufacturer and software version
                // unset.
                liveboxDeviceInfo = requestResult ? mDeviceInfoRequest.getResult() : null;

                if (liveboxDeviceInfo == null) {
                    Logger.w(LOG_TAG, "Livebox device info not found. Error " + mDeviceInfoRequest.getError());
                }
                mDeviceInfoRequest = null;
            } else {
                Logger.w(LOG_TAG, "Cannot start getLiveboxDeviceInfo request, the execution has been cancelled");
            }
            return liveboxDeviceInfo;
        }
    }

    /**
     * Copies the cookie, the email and the id_tracking value requested as an extra parameter in
     * start() from the SDK identity into a new IdentityInfo.
     */
    private IdentityInfo getAccountData() {
        IdentityInfo idtmp = null;
        if (mIdentity != null) {
            idtmp = new IdentityInfo();
            idtmp.setAuthenticationCookie(mIdentity.getCookieValue());
            idtmp.setEmail(mIdentity.getEmail());
            idtmp.setTrackingId(mIdentity.getRawWassupValue("id_tracking"));
            // The account is principal when the hierarchical level is PRINCIPAL or COLLECTIVE in
            // any letter case, so collective counts too; any other value, including null, gives
            // false.
            idtmp.setPrincipal("PRINCIPAL".equalsIgnoreCase(mIdentity.getHierarchicalLevel()) || "COLLECTIVE".equalsIgnoreCase(mIdentity.getHierarchicalLevel()));
        } else {
            Logger.w(LOG_TAG, "trying to getAccountData() of a null identity()");
        }
        return idtmp;
    }

    @Override
    public ErableUrlCenter getErableCenter() {
        // The cast succeeds only when the injected IErableCenter is an ErableUrlCenter.
        return (ErableUrlCenter) erableCenter;
    }

    @Override
    public IGrdConfiguration getAppConfiguration() {
        return mAppConfiguration;
    }

    @Override
    public String getWassupServiceId() {
        // The same value start() passes to the SDK as service id.
        return WT_SERVICE_NAME;
    }
}
