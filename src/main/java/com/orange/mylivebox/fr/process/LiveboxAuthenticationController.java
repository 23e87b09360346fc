package com.orange.mylivebox.fr.process;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.connectivity.ILiveboxCredentialsProvider;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials;
import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The class in charge of the authentication process with the Livebox, that is, this class verify if  
 * the password entered by the user to logon is valid and perform post-connection activities.
 *
 */
@Singleton
public final class LiveboxAuthenticationController
        implements ILiveboxRequestListener<Boolean>, ILiveboxCredentialsProvider {

    /**
     * The %s receives the Livebox id, or an empty string when no id is known. The reader and the
     * writer must format it the same way.
     */
    private final static String WEP_SECURITY_KEY = "WepBasedAdminPassword-%s";
    /**
     * Stored default passwords are cut to at most this many characters.
     */
    private final static int WEP_BASED_PASSWORD_LENGTH = 8;

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    @Inject
    IStorage mStorage;
    @Inject
    UserIdentityManager mUserIdentityInstance;
    @Inject
    IStartupController mStartupController;
    @Inject
    UserIdentityManager mUserIdentityManager;

    private static final String LOG_TAG = LiveboxAuthenticationController.class.getName();
    private static final String DEFAULT_ADMIN_LOGIN = "admin";

    /**
     * Candidate passwords by Livebox id, saved back on successful authentication.
     */
    private final Map<String,String> mPasswordCandidates = new HashMap<String, String>();

    /**
     * The flag indicating whether the password entered by the user, if any,
     * should be stored in the application preferences if the authentication
     * succeeds.
     *
     */
    private boolean mSavePasswordOnSuccess = false;

    /**
     * When true, a successful check keeps the password even if the user declined saving it (see
     * savePassword).
     */
    private boolean mFingerPrintAuthenticationAvailable = false;

    /**
     * The registered listeners to notify when the authentication has been completed.
     *
     */
    private final List<ILiveboxAuthenticationListener> mListeners =
            new ArrayList<ILiveboxAuthenticationListener>();

    /**
     * The time the authentication process must wait before submitting a new
     * request after the current request has failed.
     *
     */
    private int mAuthenticationFailureWaitTime = 0;

    /**
     * Indicates whether the authentication will be done with the last stored
     * password or with a temporary one.
     *
     */
    private boolean mUseTemporaryPasswordForAutoAuthentication = false;

    /**
     * The password that the lost-password flow found (scanned key or new password), if any.
     */
    private String mWifiConnectionAssistantTemporaryPassword;

    @Inject
    public LiveboxAuthenticationController() { }

    @Override
    public void onLiveboxRequestStatusChange(final ILiveboxRequest<Boolean> request,
                                             ILiveboxRequest.LiveboxRequestStatus status) {
        // Only the FINISHED status is handled. Intermediate statuses are ignored.
        if (status != ILiveboxRequest.LiveboxRequestStatus.FINISHED) {
            /*
             * The request is not complete: no need to continue
             */
            return;
        }

        if (request.hasSucceeded()) {
            finalizeAuthentication(request.getResult());
        } else {
            // The authentication has failed
            mAuthenticationFailureWaitTime = 0;
            // On failure the raw result must be an Integer wait time, or this cast throws
            // ClassCastException. The reset above stops a failure without a value from reusing the
            // previous wait time.
            if (request.getRawResult() != null) {
                mAuthenticationFailureWaitTime = (Integer) request.getRawResult();
            }
            notifyAuthenticationComplete(false);
        }
    }

    @Override
    public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {

    }

    /**
     * Lookup order: the stored password under the Livebox id, then the pending candidate for that
     * id. When no id is known, the same two lookups use the WiFi SSID. The returned credentials
     * may carry a null password.
     */
    @Override
    public LiveboxSessionCredentials getLiveboxSessionCredentials(String liveboxMacAddress) {
        String liveboxId = null;
        String password = null;
        if (mUseTemporaryPasswordForAutoAuthentication && mWifiConnectionAssistantTemporaryPassword != null) {
            return new LiveboxSessionCredentials(mWifiConnectionAssistantTemporaryPassword);
        }

        // if no mac address provided, we assume the livebox is the one connected
        if (liveboxMacAddress == null) {
            liveboxId = mConnectivityInstance.getLiveboxId();
        } else {
            liveboxId = mConnectivityInstance.getLiveboxId(liveboxMacAddress);
        }

        /*
         * Look for the password of the current Livebox, if there is one.
         */
        if (liveboxId != null && liveboxId.length() > 0) {
            // Look at the password used for authentication
            String preferencePasswordName = String.format("AdminPassword-%s", liveboxId);
            password = mStorage.getStringForKey(preferencePasswordName);

            // A stored password takes precedence over a candidate just submitted through
            // checkPassword.
            if (password == null) {
                // If not found, check the list of passwords to check
                password = mPasswordCandidates.get(liveboxId);
            }
        } else {
            // Network is not known, try from the WiFi SSID
            String liveboxSsid = mConnectivityInstance.getWifiSsid();
            if (liveboxSsid != null && liveboxSsid.length() > 0) {
                String preferencePasswordName = String.format("AdminPassword-%s", liveboxSsid);
                password = mStorage.getStringForKey(preferencePasswordName);
                if (password == null) {
                    // If not found, check the list of passwords to check
                    password = mPasswordCandidates.get(liveboxSsid);
                }
            }
        }

        // Only whether a password was found is logged, never its value.
        if (password == null || password.length() == 0) {
            Logger.i(LiveboxAuthenticationController.LOG_TAG,
                    "Livebox admin password could not be read from the user preferences.");
        } else {
            Logger.i(LiveboxAuthenticationController.LOG_TAG, "Livebox admin password found.");
        }

        return new LiveboxSessionCredentials(password);
    }

    @Override
    public void resetLiveboxSessionCredentials() {
        // Clears only the in-memory candidates. Passwords in storage are left untouched.
        mPasswordCandidates.clear();
    }

    /**
     * True only when a session password exists, equals the stored WEP-based password, and the
     * current Livebox reports that its admin and WiFi passwords are identical.
     */
    public boolean isCurrentSessionPasswordDefault() {
        String sessionPassword = this.getLiveboxSessionCredentials(null).getPassword();

        return sessionPassword != null &&
               this.isWepPasswordStored() && sessionPassword.equals(this.getStoredWepPassword()) &&
               this.mConnectivityInstance.getLivebox() != null &&
               this.mConnectivityInstance.getLivebox().getCapabilities().checkAdminAndWifiPasswordAreIdentical();
    }

    public boolean isPasswordStored() {
        return (this.getStoredPassword() != null);
    }

    private boolean isWepPasswordStored() {
        return (this.getStoredWepPassword() != null);
    }

    /**
     * Defaults to true when no Livebox id is known or no preference was stored for it.
     */
    public boolean getSavePasswordOptionValue() {
        /*
         * Check whether the password must be stored or not.
         */
        String liveboxId = mConnectivityInstance.getLiveboxId();
        boolean savePassword = true;

        if (liveboxId != null && liveboxId.length() > 0) {
            String preferenceSavePasswordName = String.format("SaveAdminPassword-%s", liveboxId);
            Boolean storedSavePassword = mStorage.getBooleanForKey(preferenceSavePasswordName);

            if (storedSavePassword != null) {
                savePassword = storedSavePassword;
            }
        }

        return savePassword;
    }

    /**
     * Returns the last stored password.
     *
     * @return
     * 		The last stored password, or null if there is no stored
     * 		password in the user application preferences for the
     * 		current Livebox.
     *
     */
    private String getStoredPassword() {
        String liveboxId = null;
        String password = null;

        liveboxId = mConnectivityInstance.getLiveboxId();

        if (liveboxId != null && liveboxId.length() > 0) {
            String preferencePasswordName = String.format("AdminPassword-%s", liveboxId);
            password = mStorage.getStringForKey(preferencePasswordName);
        }

        if (password == null) {
            liveboxId = mConnectivityInstance.getLiveboxId(mConnectivityInstance.getWifiBssid());

            if (liveboxId != null && liveboxId.length() > 0) {
                String preferencePasswordName = String.format("AdminPassword-%s", liveboxId);
                password = mStorage.getStringForKey(preferencePasswordName);
            }
        }

        if (password == null) {
            // Network is not known, try from the WiFi SSID
            String liveboxSsid = mConnectivityInstance.getWifiSsid();

            if (liveboxSsid != null) {
                String preferencePasswordName = String.format("AdminPassword-%s", liveboxSsid);
                password = mStorage.getStringForKey(preferencePasswordName);
            }
        }

        return password;
    }

    private String getStoredWepPassword() {
        /*
         * Read the stored WEP-based password, keyed by Livebox id if known.
         */
        String liveboxId = mConnectivityInstance.getLiveboxId();
        String wepPassword = null;

        // With no Livebox id, the key is formatted with an empty suffix, the same key
        // saveWepPassword writes when no Livebox is present.
        if (liveboxId != null && liveboxId.length() > 0) {
            String preferenceSavePasswordName = String.format(WEP_SECURITY_KEY, liveboxId);
            wepPassword = mStorage.getStringForKey(preferenceSavePasswordName);
        }
        else {
            String preferenceSavePasswordName = String.format(WEP_SECURITY_KEY, "");
            wepPassword = mStorage.getStringForKey(preferenceSavePasswordName);
        }
        return wepPassword;
    }

    public int getAuthenticationFailureWaitTime() {
        return this.mAuthenticationFailureWaitTime;
    }

    public void setFingerPrintAuthenticationAvailable(final boolean fingerPrintAuthenticationAvailable) {
        this.mFingerPrintAuthenticationAvailable = fingerPrintAuthenticationAvailable;
    }

    private void saveWepPassword(final String wepPassword) {

        // manage livebox id
        String liveboxId = null;
        // The id is read only when a Livebox object is present. Otherwise the key suffix is empty.
        if(mConnectivityInstance.getLivebox() != null) {
            liveboxId = mConnectivityInstance.getLiveboxId();
        }

        String preferenceSavePasswordName = String.format(WEP_SECURITY_KEY, (liveboxId == null ? "" : liveboxId));

        if (wepPassword != null && wepPassword.length() != 0) {
            // Keeps the first 8 characters at most. For example, "abcdefghij" becomes "abcdefgh",
            // while "abc" stays "abc".
            String wepBasedPassword = wepPassword.substring(0, wepPassword.length() >= WEP_BASED_PASSWORD_LENGTH ? WEP_BASED_PASSWORD_LENGTH : wepPassword.length());

            Logger.v(LOG_TAG, "Wep-based password stored.");

            mStorage.setStringForKey(preferenceSavePasswordName, wepBasedPassword);
        }
        else {
            // should not happen: a default password is expected here
            Logger.d(LOG_TAG, "Cannot store new default password : the Wep key is empty !");
        }
    }

    /**
     * When nothing is stored for the current network, a null password is submitted.
     */
    public void checkSavedPassword(final boolean savePasswordOnSuccess) {
        String password = this.getStoredPassword();

        checkPassword(password, savePasswordOnSuccess);
    }

    public void checkPassword(final String password, final boolean savePasswordOnSuccess) {
        String liveboxId = null;
        liveboxId = mConnectivityInstance.getLiveboxId();

        if (liveboxId != null && liveboxId.length() > 0) {
            // The candidate is kept by Livebox id so savePassword can store it after a success and
            // getLiveboxSessionCredentials can return it in the meantime. Without an id it is not
            // kept.
            mPasswordCandidates.put(liveboxId, password);
        }

        // Captured for each check. If checks overlap, the last call decides what savePassword
        // does.
        this.mSavePasswordOnSuccess = savePasswordOnSuccess;

        performPasswordCheck(new LiveboxSessionCredentials(DEFAULT_ADMIN_LOGIN, password));
    }

    /**
     * Clears the failure wait time before each attempt. The outcome arrives through
     * onLiveboxRequestStatusChange, or directly below when the request cannot be sent.
     */
    private void performPasswordCheck(final LiveboxSessionCredentials credentials) {
        /*
         * Create a request to verify whether the password is valid or not.
         */
        mAuthenticationFailureWaitTime = 0;

        // First get the Livebox from the connectivity instance
        ILivebox livebox = mConnectivityInstance.getLivebox();

        if (livebox != null) {
            ILiveboxRequest<Boolean> request = livebox.checkPassword(credentials);
            request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGHEST_PRIORITY);
            request.setListener(this);

            // Then submit the request to the livebox
            if (!request.isReady() || !livebox.submitRequest(request)) {
                // A request that is not ready, or that the Livebox refuses, is reported at once as
                // a failed authentication.
                notifyAuthenticationComplete(false);
            } else {
                Logger.i(LOG_TAG, "Authentication request sent.");
            }
        }
        else {
            Logger.w(LOG_TAG,"Cannot check credentials: Livebox has left");
            // With no Livebox, listeners receive a cancellation rather than a failure. This
            // separates "no Livebox" from "wrong password".
            notifyAuthenticationCancelled();
        }

    }

    /**
     * Runs only after a successful password check. Listeners learn of the success only when this
     * WiFi request finishes.
     */
    private void saveDataForAllBSSIDs() {
        // First get the Livebox from the connectivity instance
        final ILivebox livebox = mConnectivityInstance.getLivebox();
        /*
         * Now we must remember the BSSIDs used by the Livebox, and associate
         * it to the current network identifier, so that the application can
         * automatically authenticate the user on it later.
         */
        if (livebox != null) {
            // Now get the WiFi setup, to link all BSSIDs of the Livebox
            final ILiveboxRequest<LiveboxWifiInfosList> request = livebox.getWiFiInfos();
            request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY);
            request.setListener(new ILiveboxRequestListener<LiveboxWifiInfosList>() {
                @Override
                public void onLiveboxRequestStatusChange(
                        ILiveboxRequest<LiveboxWifiInfosList> f_request,
                        ILiveboxRequest.LiveboxRequestStatus f_status) {
                    if(f_request.hasSucceeded()) {
                        LiveboxWifiInfosList wifiInfos = f_request.getResult();
                        LiveboxWifiInfos homeWifiInfos = wifiInfos == null ? null
                                : wifiInfos.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ);

                        /*if BSSID is not available we can't really do something smart here */
                        if(homeWifiInfos != null && homeWifiInfos.getBSSID() != null) {

                            // ************************
                            //  BSSID management here
                            // ************************

                            // take 2.4GHZ BSSID
                            String homeAssociatedBSSID = homeWifiInfos.getBSSID().toUpperCase();

                            // list of supported BSSIDs by the livebox id
                            List<String> supportedBSSIDs = wifiInfos.getAllBSSIDs();

                            // fill the list with all supported
                            for (String bssid : supportedBSSIDs) {
                                // Every BSSID of the Livebox is mapped to its uppercased 2.4 GHz
                                // BSSID, so any band resolves to the same home identifier.
                                mStorage.setStringForKey("BSSID_" + bssid.toUpperCase(), homeAssociatedBSSID);
                            }

                            // the current BSSID may be missing from the list
                            if(!supportedBSSIDs.contains(mConnectivityInstance.getBssid())) {
                                mStorage.setStringForKey("BSSID_" + mConnectivityInstance.getBssid().toUpperCase(), homeAssociatedBSSID);
                            }

                            if(hasToUpdateTheAssociatedInfos()) {
                                removeOldAssociationInfos();
                            }

                            /* since the password has just been verified, update the identity manager to indicate that
                             * the current Livebox is the last connected to at this location  (to be noted that we'do this only
                             * after the successful authentication with the current Livebox) */
                            mUserIdentityManager.saveCurrentIdentity();

                            // this is where we know Livebox data (capabilities) so we check if DefaultPassword() is available
                            if (livebox.getCapabilities().hasDefaultPassword()) {

                                // A WPA default stores the WiFi security key and a WEP default
                                // stores the WEP key. Both go through saveWepPassword and are cut
                                // to 8 characters.
                                LiveboxSimpleWiFiSecurityMode securityMode = livebox.getCapabilities().getDefaultSecurityMode();

                                switch (securityMode) {
                                    case WPA:
                                        saveWepPassword(homeWifiInfos.getSecurityKey());
                                        break;
                                    case WEP:
                                        saveWepPassword(homeWifiInfos.getWepSecurityKey());
                                        break;
                                    default:
                                        /* nothing to do in this case */
                                }
                            }
                        }
                    }
                    // Success is reported once the request finishes, whatever its outcome, because
                    // the password itself has already been accepted.
                    if (f_request.isFinished()) {
                        notifyAuthenticationComplete(true);
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWifiInfosList> f_request, int progress) {

                }
            });

            // Submitted on a new thread, off the caller's thread. A request that is not ready is
            // not submitted, and success is reported at once since the password was accepted.
            if (request.isReady()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        livebox.submitRequest(request);
                    }
                }).start();
            } else {
                notifyAuthenticationComplete(true);
            }
        } else {
            Logger.w(LOG_TAG, "no livebox, don't perform authent");
            notifyAuthenticationCancelled();
        }
    }

    /**
     * True only when the current Livebox is known and a non-empty entry exists under the
     * lowercased current BSSID.
     */
    private boolean hasToUpdateTheAssociatedInfos() {
        String currentBSSID = mConnectivityInstance.getBssid();

        if(mUserIdentityManager.isCurrentLiveboxKnown()) {
            String serialNumber = mStorage.getStringForKey("BSSID_" + currentBSSID.toLowerCase());
            if(serialNumber != null && serialNumber.length() > 0) {
                return true;
            }
        }
        return false;
    }

    private void removeOldAssociationInfos() {
        String currentBSSID = mConnectivityInstance.getBssid();

        if (mUserIdentityManager.isCurrentLiveboxKnown()) {
            String serialNumber = mStorage.getStringForKey("BSSID_" + currentBSSID.toLowerCase());
            if(serialNumber != null && serialNumber.length() > 0) {
                mStorage.removeDataForKey("BSSID_" + currentBSSID.toLowerCase());
            }
        }
    }

    /**
     * On success the password is saved first. The completion is reported later by
     * saveDataForAllBSSIDs.
     */
    private void finalizeAuthentication(boolean isSuccess) {
        if (isSuccess) {
            /* The authentication has succeeded */
            // Store the password for the current network, if allowed by the user
            savePassword();

            /*
             * Now we must remember the BSSIDs used by the Livebox, and associate
             * it to the current network identifier, so that the application can
             * automatically authenticate the user on it later.
             */
            saveDataForAllBSSIDs();
        } else {
            // The authentication has failed
            notifyAuthenticationComplete(false);
        }
    }

    private void notifyAuthenticationComplete(boolean f_success) {
        for (ILiveboxAuthenticationListener listener : new ArrayList<>(mListeners)) {
            listener.onLiveboxAuthenticationComplete(f_success);
        }
    }

    private void notifyAuthenticationCancelled() {
        for (ILiveboxAuthenticationListener listener : new ArrayList<>(mListeners)) {
            listener.onLiveboxAuthenticationCancelled();
        }
    }

    /**
     * Adds a new authentication listener to the list of
     * listeners.
     * It must implement the <code>ILiveboxAuthenticationListener</code>
     * interface in order to be notified when the authentication process is
     * complete.
     *
     * @param listener
     *      The authentication listener to add.
     */
    public void addListener(ILiveboxAuthenticationListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is notified once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes an authentication listener from the list of
     * registered listeners.
     *
     * @param listener
     *      The listener to remove.
     * @return
     *      True if the object has been successfully found and removed from
     *      the list of listeners.
     */
    public boolean removeListener(ILiveboxAuthenticationListener listener) {
        return mListeners.remove(listener);
    }

    /**
     * With saving allowed, or with fingerprint available, the candidate is stored. Otherwise the
     * stored password is removed. The save choice is recorded in every case, and nothing happens
     * when no Livebox id is known.
     */
    private void savePassword() {
        String liveboxId = mConnectivityInstance.getLiveboxId();

        if (liveboxId != null && liveboxId.length() > 0) {
            String preferenceName = String.format("AdminPassword-%s", liveboxId);

            if (!mSavePasswordOnSuccess) {
                if (mFingerPrintAuthenticationAvailable) {
                    String password = mPasswordCandidates.get(liveboxId);

                    if (password != null) {
                        mStorage.setStringForKey(preferenceName, password);
                    }
                } else {
                    mStorage.removeDataForKey(preferenceName);
                }
            } else {
                String password = mPasswordCandidates.get(liveboxId);

                if (password != null) {
                    mStorage.setStringForKey(preferenceName, password);
                }
            }

            String savePassword = String.format("SaveAdminPassword-%s", liveboxId);
            mStorage.setBooleanForKey(savePassword, mSavePasswordOnSuccess);
        }
    }

    /**
     * Removes the password under the three keys getStoredPassword reads: the Livebox id, the id
     * from the BSSID, and the SSID. An empty SSID is skipped here.
     */
    public void setWifiConnectionAssistantTemporaryPassword(String password) {
        mWifiConnectionAssistantTemporaryPassword = password;
    }

    public String getWifiConnectionAssistantTemporaryPassword() {
        return mWifiConnectionAssistantTemporaryPassword;
    }

    public void forgetWifiConnectionAssistantTemporaryPassword() {
        mWifiConnectionAssistantTemporaryPassword = null;
        mUseTemporaryPasswordForAutoAuthentication = false;
    }

    public void setUseTemporaryPasswordForAutoAuthentication(boolean useTemporaryPassword) {
        mUseTemporaryPasswordForAutoAuthentication = useTemporaryPassword;
    }

    /**
     * Stores the temporary password as the admin password of the current Livebox.
     */
    public void saveCurrentPassword() {
        String liveboxId = mConnectivityInstance.getLiveboxId();
        if (liveboxId != null && liveboxId.length() > 0 && mWifiConnectionAssistantTemporaryPassword != null) {
            mStorage.setStringForKey(String.format("AdminPassword-%s", liveboxId), mWifiConnectionAssistantTemporaryPassword);
        }
    }

    public void forgetCurrentPassword() {
        String liveboxId = null;

        liveboxId = mConnectivityInstance.getLiveboxId();

        if (liveboxId != null && liveboxId.length() > 0) {
            String preferenceName = String.format("AdminPassword-%s", liveboxId);
            mStorage.removeDataForKey(preferenceName);
        }

        liveboxId = mConnectivityInstance.getLiveboxId(mConnectivityInstance.getWifiBssid());

        if (liveboxId != null && liveboxId.length() > 0) {
            String preferenceName = String.format("AdminPassword-%s", liveboxId);
            mStorage.removeDataForKey(preferenceName);
        }

        // Network is not known, try from the WiFi SSID
        String liveboxSsid = mConnectivityInstance.getWifiSsid();

        if (liveboxSsid != null && liveboxSsid.length() > 0) {
            String preferenceName = String.format("AdminPassword-%s", liveboxSsid);
            mStorage.removeDataForKey(preferenceName);
        }
    }

}
