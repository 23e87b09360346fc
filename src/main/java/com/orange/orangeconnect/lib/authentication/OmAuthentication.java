/*
 * Fetches hotspot credentials for the OM authentication type from a remote server over the mobile
 * bearer, then uses them to log on to a WiFi hotspot with the WISPr 1.0 protocol. setupAsync,
 * logonAsync and logoutAsync each start an AsyncTask kept in mCurrentTask, and the process*Message
 * methods turn result codes 0, 1 and 2 (success, timeout, error) into client callbacks and clear
 * that task. setup() fills mHotspotLogin and mHotspotPassword, save() writes them encrypted to the
 * preferences, and load() reads them back when the object is built. mHipri records a forced mobile
 * route that finishSetup() undoes.
 */
package com.orange.orangeconnect.lib.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.authentication.amp.OwaIdHelper;
import com.orange.orangeconnect.lib.authentication.amp.OwaIdResponse;
import com.orange.orangeconnect.lib.authentication.wispr.WISPrProtocolV10;
import com.orange.orangeconnect.lib.authentication.wispr.WISPrV10Response;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.utilities.Convert;
import com.orange.orangeconnect.lib.utilities.HiPRIHelper;
import com.orange.orangeconnect.lib.utilities.NetworkTools;
import com.orange.orangeconnect.lib.utilities.PuidManager;
import com.orange.orangeconnect.lib.utilities.SecureDataHelper;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Authentication implementation of the micropayment "wassup" authentication.
 * <p>
 * It makes a HTTP request to the micropayment server (a "HIPRI" request if required) to retrieve credentials to hotspots, and then uses the
 * retrieved credentials to do the WiFi hotspot authentication.
 */
public final class OmAuthentication extends Authentication {

    static final String TAG = OmAuthentication.class.getSimpleName();

    /**
     * Setup timeout in milliseconds: 30000 ms is 30 seconds.
     */
    static final int SETUP_TIMEOUT_VALUE = 30000; // 30s

    /**
     * Hotspot credential.
     */
    private String mHotspotLogin;

    /**
     * Hotspot credential.
     */
    private String mHotspotPassword;

    /**
     * Asynchronous task.
     */
    private AsyncTask<Void, ?, ?> mCurrentTask;

    /**
     * Flag if we are using a HIPRI mover (to be cleared when done).
     */
    private boolean mHipri;

    /**
     * Preference keys for the generic login and password; the hotspot credentials returned by the
     * server use the separate keys "accountLogin" and "accountPassword".
     */
    public static final String WASSUP_LOGIN_KEY = "wassupLogin";
    public static final String WASSUP_PASSWORD_KEY = "wassupPassword";

    /**
     * Constructor.
     */
    public OmAuthentication(Context context) {
        // The type passed here is what getType() later returns, and load() and save() pass it to
        // getPreferences, so the base constructor must run before load().
        super(context, Authentication.Type.OM);

        // Load credentials if they exist
        load();
    }

    @Override
    public String toString() {
        // Only the type and the setup state go into this text, so the logs in load() and save()
        // that print it carry no credentials.
        StringBuilder sb = new StringBuilder();

        sb.append("Authentication [type: ");
        sb.append(getType());
        sb.append(",setupState: ");
        sb.append(getSetupState());
        sb.append("]");

        return sb.toString();
    }

    @Override
    public boolean setupAsync() {
        OLog.v(TAG, "setupAsync()");

        // Should we do anything?
        if (!super.setupAsync()) {
            return false;
        }

        // Are we ready?
        if (TextUtils.isEmpty(AuthenticationManager.getInstance().getOmSetupUrl())) {
            // Without a setup URL no task is started, so mCurrentTask keeps its previous value and
            // the caller sees false with the error "internal".
            OLog.d(TAG, "setupAsync() - Not ready (no URL)");
            setSetupError("internal");
            return false;
        }

        // Exec setup asynchronously to avoid network on UI thread
        mCurrentTask = new SetupTask(this);
        // The task is stored so that a timeout message can cancel it later through
        // processSetupMessage(1).
        mCurrentTask.execute();

        return true;
    }

    @Override
    protected boolean checkSetupPreconditions() {
        // The state is IN_PROGRESS before any check; a failing check overwrites it with DENIED or
        // NOT_DONE, and passing all checks leaves it IN_PROGRESS.
        setSetupState(SetupState.IN_PROGRESS);

        // Check conditions
        // ================
        // We need:
        // - A Cellular bearer
        // - A SIM card from the home operator
        // - Mobile data that can be used

        // Check the mobile network
        OLog.d(TAG, "Checking mobile bearer");
        if (!NetworkTools.hasMobileNetwork(getContext())) {
            OLog.d(TAG, "No mobile network detected");
            // No mobile network gives "wifi_only", while a missing SIM or a SIM from another
            // operator both give "unknown_user"; all three mark the setup DENIED.
            setSetupState(SetupState.DENIED);
            setSetupError("wifi_only");
            return false;
        }

        // Check the SIM card
        if (!NetworkTools.isSimCardAvailable(getContext())) {
            OLog.d(TAG, "SIM-card missing or not ready");
            setSetupState(SetupState.DENIED);
            setSetupError("unknown_user");
            return false;
        }

        // Check if the SIM card is provided by the home operator
        if (!NetworkTools.isOrangeFranceCustomer(getContext())) {
            OLog.d(TAG, "Not an Acme Customer");
            setSetupState(SetupState.DENIED);
            setSetupError("unknown_user");
            return false;
        }

        // Check if we can open data, changing the default route if needed
        switch (NetworkTools.getDataMobileState(getContext())) {
            case DISABLE_WIFI:
                // Asks for a route to the setup URL's host over mobile data; a failure returns
                // false with no setup error set, and success sets mHipri so finishSetup() restores
                // the normal connection.
                mHipri = HiPRIHelper.forceMobileConnectionForAddress(getContext(), AuthenticationManager.getInstance().getOmSetupUrl());
                return mHipri;
            case READY:
            case CONNECTING:
                return true;
            // Any other data state gives "data_off" with NOT_DONE rather than DENIED, so if this
            // failure is reported as code 2, processSetupMessage resets the configuration instead
            // of saving it.
            default:
                setSetupError("data_off");
                setSetupState(SetupState.NOT_DONE);
                break;
        }

        return false;
    }

    @Override
    protected boolean setup() {
        OLog.v(TAG, "setup()");

        // Get the credentials from the micropayment server
        OwaIdResponse owaIdResponse = OwaIdHelper.getOwaId();

        // The status code tells if we have the credentials
        // If we have credentials, set the right flag, else set the relevant error code
        if (owaIdResponse == null) {
            // With no parsed response the state stays as the preconditions left it, normally
            // IN_PROGRESS, and the error is REQUEST_ERROR.
            OLog.d(TAG, "Failed to parse OwaId response");
            setSetupError(ResultDetail.REQUEST_ERROR);
            return false;
        }

        // Evaluate the OwaId response
        switch (owaIdResponse.getStatus()) {
            // Status 0 carries credentials: each is converted from base64 to hex and then
            // decrypted with the PUID; an empty converted value or a null decryption result gives
            // REQUEST_ERROR and falls to the break.
            case 0:
                // Retrieve the PUID
                String puid = PuidManager.getPuid(getContext());

                // Get and convert credentials
                String login = Convert.base64ToHex(owaIdResponse.getLogin());
                String password = Convert.base64ToHex(owaIdResponse.getPassword());

                // Save the credentials once decrypted
                if (TextUtils.isEmpty(login)) {
                    OLog.d(TAG, "No login retrieved)");
                    setSetupError(ResultDetail.REQUEST_ERROR);
                } else
                    if (TextUtils.isEmpty(password)) {
                        OLog.d(TAG, "No password retrieved)");
                        setSetupError(ResultDetail.REQUEST_ERROR);
                    } else {
                        // Both values are decrypted only after both hex strings are known to be
                        // non-empty.
                        login = SecureDataHelper.decrypt(puid, login);
                        password = SecureDataHelper.decrypt(puid, password);
                        if (login == null) {
                            OLog.d(TAG, "Incorrect login");
                            setSetupError(ResultDetail.REQUEST_ERROR);
                        } else
                            if (password == null) {
                                OLog.d(TAG, "Incorrect password");
                                setSetupError(ResultDetail.REQUEST_ERROR);
                            } else {
                                // Profile "1" grants access with the detail "ok_conditional"
                                // instead of NO_ERROR; both paths set GRANTED, and this is the
                                // only place setup() stores the hotspot credentials.
                                if ("1".equals(owaIdResponse.getProfile())) {
                                    setSetupError("ok_conditional");
                                } else {
                                    setSetupError(ResultDetail.NO_ERROR);
                                }
                                setSetupState(SetupState.GRANTED);
                                mHotspotLogin = login;
                                mHotspotPassword = password;
                                return true;
                            }
                    }
                // A credential failure leaves the state unchanged, so it is not DENIED and an
                // error report will reset the configuration rather than save it.
                break;
            // Status 11 only sets "service_error" without changing the state, whereas 14, 10 and
            // 15 also mark the setup DENIED so the refusal gets saved.
            case 11:
                setSetupError("service_error");
                break;
            case 14:
                setSetupError("twin_sim");
                setSetupState(SetupState.DENIED);
                break;
            case 10:
                setSetupError("unauthorized");
                setSetupState(SetupState.DENIED);
                break;
            case 15:
                setSetupError("parental_control");
                setSetupState(SetupState.DENIED);
                break;
            // Any other status, for example 12, gives "internal" and logs the status value.
            default:
                setSetupError("internal");
                OLog.d(TAG, "Incorrect OwaId response (status=" + owaIdResponse.getStatus() + ")");
        }

        return false;
    }

    @Override
    protected boolean finishSetup() {
        // Clear flags
        if (mHipri) {
            // The normal connection is restored only when checkSetupPreconditions forced the
            // mobile route; the flag is cleared so a second call does nothing.
            HiPRIHelper.restoreNormalConnection(getContext());
            mHipri = false;
        }

        return true;
    }

    @Override
    public boolean logonAsync() {
        OLog.v(TAG, "logonAsync()");

        // Verify preconditions
        if (!super.logonAsync()) {
            // When the base class refuses, no task is created and mCurrentTask is left as it was.
            return false;
        }

        // Exec authentication asynchronously to avoid network on UI thread
        mCurrentTask = new AuthenticateTask(this);
        mCurrentTask.execute();

        return true;
    }

    @Override
    protected boolean checkLogonPreconditions() {
        // Check credentials
        if (getSetupState() != Authentication.SetupState.GRANTED
                || TextUtils.isEmpty(mHotspotLogin)
                || TextUtils.isEmpty(mHotspotPassword)) {
            // Logon needs a GRANTED setup and both hotspot credentials non-empty; otherwise the
            // error is "AR2".
            setAuthenticationError("AR2");
            return false;
        }

        return true;
    }

    @Override
    protected boolean logon() {
        OLog.v(TAG, "logon()");

        // Prepare logon
        WISPrProtocolV10 wisprProtocol = new WISPrProtocolV10();
        // "DEFAULT" stays the error unless a later step replaces it with REQUEST_ERROR or the
        // hotspot's reply message.
        setAuthenticationError("DEFAULT");

        // Retrieve login info from the hotspot
        WISPrV10Response loginInfo = wisprProtocol.getLoginInfo();
        String url = loginInfo.getUrl();

        // Do we have a logon URL?
        if (loginInfo.getResponseCode() == 0 && !TextUtils.isEmpty(url)) {
            // A login URL rejected by testLoginUrl stops the logon before any credential is sent.
            if (!testLoginUrl(url)) {
                setAuthenticationError(ResultDetail.REQUEST_ERROR);
                return false;
            }

            // The two WISPr form fields: UserName is the hotspot login with a fixed realm suffix
            // appended, so a login "abc" is sent as "abc@" followed by that realm, and Password is
            // sent unchanged.
            Map<String, String> params = new HashMap<String, String>(2);

            // Add the user name
            params.put("UserName", mHotspotLogin + "@acme.example");

            // Add the password
            params.put("Password", mHotspotPassword);

            // Try to log
            WISPrV10Response response = wisprProtocol.logon(url, params);

            OLog.d(TAG, "Authentication reply = " + response);
            // 50: login succeeded
            if (response.getResponseCode() != 50) {
                // Any reply code other than 50 makes the hotspot's reply message the
                // authentication error, which processLogonMessage(2) hands to the client inside a
                // ResultDetail.
                setAuthenticationError(response.getReplyMessage());
                return false;
            }

            // Save logoff URL
            saveLogoffUrl(response.getUrl());
        } else
            if (loginInfo.getResponseCode() == -1) {
                // There's no answer to the request: assume the user is already logged
            } else {
                // A code that is neither 0 nor -1, or code 0 with an empty URL, lands here.
                setAuthenticationError(ResultDetail.REQUEST_ERROR);
                return false;
            }

        // After a successful logon the logoff URL from the reply has been saved, and logout()
        // sends it later.
        return true;
    }

    @Override
    public boolean logoutAsync() {
        OLog.v(TAG, "logoutAsync()");

        // Should we do anything?
        if (!super.logoutAsync()) {
            return false;
        }

        // Exec the logout process
        mCurrentTask = new LogoutTask(this);
        mCurrentTask.execute();

        return true;
    }

    @Override
    protected boolean logout() {
        WISPrProtocolV10 wisprProtocol = new WISPrProtocolV10();

        // Log off (150: logoff succeeded)
        OLog.v(TAG, "logout() - logoff = " + getLogoffUrl());
        // The saved logoff URL is sent with no parameters, and only reply code 150 counts as
        // success.
        WISPrV10Response reponse = wisprProtocol.logout(getLogoffUrl(), null);
        return (reponse.getResponseCode() == 150);
    }

    /**
     * Nothing extra to read, because this class overrides load() and reads all of its keys there.
     */
    @Override
    protected boolean loadSpecific(SharedPreferences pref) {
        // Nothing to do

        return true;
    }

    /**
     * Nothing extra to write, because save() here writes all of its keys itself.
     */
    @Override
    protected boolean saveSpecific(SharedPreferences.Editor editor) {
        // Nothing to do

        return true;
    }

    @Override
    protected boolean load() {
        // Get the default shared preferences
        SharedPreferences pref = getPreferences(getContext(), getType());

        // With no preferences every field keeps its current value and false is returned.
        if (pref == null) {
            return false;
        }

        // Get puid
        // If we cannot access this ID, exit with an error
        String puid = PuidManager.getPuid(getContext());
        // Without a PUID nothing is read and false is returned, matching save(), which also writes
        // nothing without one.
        if (puid == null) {
            return false;
        }

        // Read generic part
        setSetupState(SetupState.valueOf(pref.getString("setupState",
                SetupState.NOT_DONE.name())));
        // Values are decrypted with the secure random key; a missing key sets the field to null,
        // mirroring save(), which omits empty values.
        String encryptedLogin = pref.getString(WASSUP_LOGIN_KEY, null);
        if (encryptedLogin != null) {
            internalSetLogin(SecureDataHelper.decryptWithSecureRandomKey(getSecureRandomKey(), encryptedLogin));
        } else {
            internalSetLogin(null);
        }
        String encryptedPassword = pref.getString(WASSUP_PASSWORD_KEY, null);
        if (encryptedPassword != null) {
            internalSetPassword(SecureDataHelper.decryptWithSecureRandomKey(getSecureRandomKey(), encryptedPassword));
        } else {
            internalSetPassword(null);
        }

        // Read specific part
        setLogoffUrl(pref.getString("lastLogoffUrl", null));
        // The hotspot credentials are restored the same way, so a GRANTED state read above can
        // come back with null credentials, which checkLogonPreconditions then rejects with "AR2".
        String encryptedAccountLogin = pref.getString("accountLogin", null);
        if (encryptedAccountLogin != null) {
            mHotspotLogin = SecureDataHelper.decryptWithSecureRandomKey(getSecureRandomKey(), encryptedAccountLogin);
        } else {
            mHotspotLogin = null;
        }
        String encryptedAccountPassword = pref.getString("accountPassword", null);
        if (encryptedAccountPassword != null) {
            mHotspotPassword = SecureDataHelper.decryptWithSecureRandomKey(getSecureRandomKey(), encryptedAccountPassword);
        } else {
            mHotspotPassword = null;
        }
        // A missing stored error reads as NO_ERROR.
        setSetupError(pref.getString("lastSetupError", ResultDetail.NO_ERROR));

        OLog.v(TAG, "loaded() - " + toString());

        return true;
    }

    @Override
    public boolean save() {
        OLog.v(TAG, "save() - " + toString());

        // Same preferences as load(), chosen by context and type.
        SharedPreferences pref = getPreferences(getContext(), getType());
        if (pref == null) {
            return false;
        }

        // Get the ID to crypt data
        // If we cannot access this ID, exit with an error
        String puid = PuidManager.getPuid(getContext());
        if (puid == null) {
            return false;
        }

        // Start from a blank sheet
        SharedPreferences.Editor editor = pref.edit();
        // Clearing first removes keys for values that are now empty; for example a null hotspot
        // login leaves no "accountLogin" key, and load() then reads null.
        editor.clear();

        // Save generic part
        editor.putString("setupState", getSetupState().name());
        // Empty values are not written, so they come back as null after load().
        if (!TextUtils.isEmpty(getLogin())) {
            String encryptedLogin = SecureDataHelper.encryptWithSecureRandomKey(getSecureRandomKey(), getLogin());
            editor.putString(WASSUP_LOGIN_KEY, encryptedLogin);
        }
        if (!TextUtils.isEmpty(getPassword())) {
            String encryptedPassword = SecureDataHelper.encryptWithSecureRandomKey(getSecureRandomKey(), getPassword());
            editor.putString(WASSUP_PASSWORD_KEY, encryptedPassword);
        }

        // Save specific part
        if (!TextUtils.isEmpty(getLogoffUrl())) {
            editor.putString("lastLogoffUrl", getLogoffUrl());
        }
        if (!TextUtils.isEmpty(mHotspotLogin)) {
            String encryptedAccountLogin = SecureDataHelper.encryptWithSecureRandomKey(getSecureRandomKey(), mHotspotLogin);
            editor.putString("accountLogin", encryptedAccountLogin);
        }
        if (!TextUtils.isEmpty(mHotspotPassword)) {
            String encryptedAccountPassword = SecureDataHelper.encryptWithSecureRandomKey(getSecureRandomKey(), mHotspotPassword);
            editor.putString("accountPassword", encryptedAccountPassword);
        }
        // The setup error is always written; commit() then writes synchronously, and its boolean
        // becomes the result of save().
        editor.putString("lastSetupError", getSetupError());

        // Persist
        return editor.commit();
    }

    @Override
    protected boolean processSetupMessage(int code) {
        switch (code) {
            // Saving before the callback means the stored state already matches what the client is
            // told.
            case 0: // success
                // Save the setup data
                save();

                // Notify client
                if (getSetupClient() != null) {
                    getSetupClient().onHotspotCredentialsRetrievalCompleted(getSetupState(), new ResultDetail(getType(), getSetupError()));
                }
                break;

            case 2: // error
                // Without a setup client nothing is saved or reset; with one, a DENIED result is
                // saved and any other failure is reset through resetConfiguration().
                if (getSetupClient() != null) {
                    // Save the setup data
                    if (getSetupState() == SetupState.DENIED) {
                        save();
                    } else {
                        // Don't save the state/error if not denied
                        resetConfiguration();
                    }

                    // Notify client
                    getSetupClient().onHotspotCredentialsRetrievalCompleted(getSetupState(), new ResultDetail(getType(), getSetupError()));
                }
                break;

            case 1: // timeout
                // Cancel task
                if (mCurrentTask != null) {
                    // cancel(true) may interrupt the running task; the client is then given
                    // REQUEST_ERROR whatever setup error was set.
                    mCurrentTask.cancel(true);
                }

                // Revert back
                resetConfiguration();

                // Notify client
                if (getSetupClient() != null) {
                    getSetupClient().onHotspotCredentialsRetrievalCompleted(getSetupState(),
                            new ResultDetail(getType(), ResultDetail.REQUEST_ERROR));
                }
                break;
            // An unknown code clears the task reference and returns false without notifying
            // anyone.
            default:
                // Unrecognized operation
                mCurrentTask = null;
                return false;
        }

        // Completed
        mCurrentTask = null;

        return true;
    }

    @Override
    protected boolean processLogonMessage(int code) {
        switch (code) {
            case 0:
                OLog.v(TAG, "AuthenticationComplete: MESSAGE_SUCCESS");

                // Notify client
                if (getAuthenticationClient() != null) {
                    getAuthenticationClient().onAuthenticationComplete(ConnectionResult.SUCCESS, null);
                }
                break;

            case 1:
                OLog.d(TAG, "AuthenticationComplete: MESSAGE_TIMEOUT");

                // Cancel task
                if (mCurrentTask != null) {
                    // On timeout the running logon task is cancelled before the client hears
                    // HOTSPOT_AUTH_TIMEOUT, with no detail.
                    mCurrentTask.cancel(true);
                }

                // Notify client
                if (getAuthenticationClient() != null) {
                    getAuthenticationClient().onAuthenticationComplete(ConnectionResult.HOTSPOT_AUTH_TIMEOUT, null);
                }
                break;

            case 2:
                OLog.d(TAG, "AuthenticationComplete: MESSAGE_ERROR (" + getAuthenticationError() + ")");

                // Notify client
                if (getAuthenticationClient() != null) {
                    // The detail is the authentication error set by checkLogonPreconditions or
                    // logon(), such as "AR2" or the hotspot's reply message.
                    getAuthenticationClient().onAuthenticationComplete(ConnectionResult.HOTSPOT_AUTH_KO,
                            new ResultDetail(getType(), getAuthenticationError()));
                }
                break;

            default:
                // Unrecognized operation
                mCurrentTask = null;
                return false;
        }

        // Completed
        mCurrentTask = null;

        return true;
    }

    @Override
    protected boolean processLogoutMessage(int code) {
        // Only code 0 is handled: the client hears onLogoutComplete(), and any other code returns
        // false.
        switch (code) {
            case 0: // success
                // Notify client
                if (getAuthenticationClient() != null) {
                    getAuthenticationClient().onLogoutComplete();
                }
                break;

            default:
                // Unrecognized operation
                mCurrentTask = null;
                return false;
        }

        // The task reference is cleared once the logout result has been handled.
        mCurrentTask = null;

        return true;
    }
}
