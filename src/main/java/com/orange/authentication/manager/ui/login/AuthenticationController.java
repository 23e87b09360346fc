package com.orange.authentication.manager.ui.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.authentication.lowLevelApi.api.LowLeveLMobileConnectPollingData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelUtils;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcessListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures.FeatureEventValue;
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration;
import com.orange.authentication.manager.ui.Analytics;
import com.orange.authentication.manager.ui.AnalyticsEvent;
import com.orange.authentication.manager.ui.AuthResultReporter;
import com.orange.authentication.manager.ui.ContextProvider;
import com.orange.authentication.manager.ui.ErrorDialog;
import com.orange.authentication.manager.ui.ErrorReporter;
import com.orange.authentication.manager.ui.NetworkUtils;
import com.orange.authentication.manager.ui.ThemeStyler;
import com.orange.authentication.manager.ui.biometric.BiometricAvailability;
import com.orange.authentication.manager.ui.biometric.BiometricEnrollDialog;
import com.orange.authentication.manager.ui.fragment.MobileConnectFragment;
import com.orange.authentication.manager.ui.fragment.TemporaryPasswordDialogFragment;
import com.orange.authentication.manager.ui.fragment.WasSimpleDialogFragment;
import com.orange.authentication.manager.ui.helper.DialogHelper;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * One object serves as the listener for password results, mobile-connect results and the extra
 * process, so a single controller can be registered with the low-level client and also handed to
 * the extra process as its callback.
 */
public class AuthenticationController implements LowLevelAuthenticationListener, LowLevelMobileConnectAvailableListener, ClientAuthenticationApiExtraProcessListener {
    /**
     * Each controller builds its own low-level client from the configuration's low-level settings;
     * the static cancelAuthentication reaches the current instance's client through getVolleyAuth.
     */
    private LowLevelAuthenticationUsingVolley volleyAuth;

    /**
     * Static login read by notifyError, onAuthenticationFailure and onMobileConnectAuthentError as
     * the user id for error reports and for the analytics login type; this class only reads it, so
     * it stays null unless set from outside the class.
     */
    protected static String login = null;


    /**
     * Full screen constructor: it keeps the password field and submit button that
     * onAuthenticationFailure clears and hides. It is the only constructor that publishes itself
     * as the shared instance and the only one that takes fingerprintEnabled from the caller.
     */
    public AuthenticationController(ClientConfiguration clientConfiguration, Context context, ClientAuthenticationApiListener clientAuthenticationApiListener, boolean rememberLogin, ContextProvider contextProvider, String login, EditText passwordField, Button loginButton, boolean orangeDesign, boolean fingerprintEnabled) {
        listener = clientAuthenticationApiListener;
        dialogHost = contextProvider;
        userLogin = login;
        this.passwordField = passwordField;
        this.orangeDesign = orangeDesign;
        this.context = context;
        // Set on every construction, so each new controller adds itself to its client again on its
        // first mobile-connect start.
        listenerPending = true;
        // Publishing here lets cancelAuthentication and removeVolleyListener reach this
        // controller; constructing another controller this way replaces it.
        setInstance(this);
        this.rememberLogin = rememberLogin;
        submitButton = loginButton;
        apiImpl = clientConfiguration;
        volleyAuth = new LowLevelAuthenticationUsingVolley(context, clientConfiguration.getLowLevelConfiguration());
        this.fingerprintEnabled = fingerprintEnabled;
    }


    /**
     * Mobile-connect constructor that also carries an authentication listener. It delegates to the
     * next constructor, which never assigns listener, and then sets listener so that notifyError
     * and notifySuccess can reach it.
     */
    public AuthenticationController(ClientConfiguration clientConfiguration, Context context, ClientAuthenticationApiListener clientAuthenticationApiListener, MobileConnetAvailableApiListener mobileConnetAvailableApiListener, String login, boolean rememberLogin, boolean orangeDesign, ContextProvider contextProvider) {
        this(clientConfiguration, context, mobileConnetAvailableApiListener, login, rememberLogin, orangeDesign, contextProvider);
        listener = clientAuthenticationApiListener;
    }

    /**
     * Mobile-connect-only constructor: no password field, no submit button, fingerprint off and no
     * authentication listener. notifyError therefore falls back to an error dialog when a dialog
     * host is present, and shows nothing when the host is null.
     */
    public AuthenticationController(ClientConfiguration clientConfiguration, Context context, MobileConnetAvailableApiListener mobileConnectListener, String login, boolean rememberLogin, boolean orangeDesign, ContextProvider contextProvider) {
        this.mobileConnectListener = mobileConnectListener;
        dialogHost = contextProvider;
        this.context = context;
        userLogin = login;
        passwordField = null;
        submitButton = null;
        this.orangeDesign = orangeDesign;
        listenerPending = true;
        this.rememberLogin = rememberLogin;
        apiImpl = clientConfiguration;
        volleyAuth = new LowLevelAuthenticationUsingVolley(context, clientConfiguration.getLowLevelConfiguration());
        fingerprintEnabled = false;
    }

    /**
     * Headless constructor, also used by obtainInstance: orangeDesign is fixed to true, there are
     * no views and fingerprint is off. When contextProvider is null, notifySuccess takes the
     * branch that may hand success to the configured extra process.
     */
    public AuthenticationController(ClientConfiguration clientConfiguration, String userLogin, Context context, ClientAuthenticationApiListener listener, boolean rememberLogin, ContextProvider contextProvider) {
        this.listener = listener;
        dialogHost = contextProvider;
        this.context = context;
        this.userLogin = userLogin;
        passwordField = null;
        submitButton = null;
        orangeDesign = true;
        listenerPending = true;
        this.rememberLogin = rememberLogin;
        apiImpl = clientConfiguration;
        volleyAuth = new LowLevelAuthenticationUsingVolley(context, clientConfiguration.getLowLevelConfiguration());
        fingerprintEnabled = false;
    }

    /**
     * Maps the enforced flag and the configuration's cookie mode to a low-level type. false gives
     * none whatever the configuration says. true gives enforcedwithcookie when
     * hasEnforcementWithCookie is true and enforcednocookie otherwise. Both callers pass a
     * primitive boolean that autoboxes, so enforced is never null here.
     */
    private LowLevelEnforcementType resolveEnforcementType(Boolean enforced, ClientConfiguration config) {
        LowLevelEnforcementType type = LowLevelEnforcementType.none;
        if (enforced.booleanValue()) { // Authent enforce, on vérifie le mode WS pour renvoyer le bon type de LL
            if (config.hasEnforcementWithCookie()) { // SSO
                type = LowLevelEnforcementType.enforcedwithcookie;
            } else { // STORE
                type = LowLevelEnforcementType.enforcednocookie;
            }
        }

        return type;
    }

    /**
     * The encrypted token, its key and its creation time act as one unit. storeEncryptedToken
     * writes all three together, and every clearing path resets all three, so decryptToken sees
     * either a full set or an empty one.
     */
    private static byte[] encryptedToken = null;
    /**
     * Epoch milliseconds. 0 means no token: the age computed in decryptToken is then the current
     * time itself, far above one day, so nothing is returned even before the null checks.
     */
    private static Long tokenTimestamp = 0L;
    private static SecretKey secretKey = null;
    /**
     * Last user-facing error text. notifyError and showAirplaneModeError set it,
     * onAuthenticationSuccess clears it, and getErrorMessage exposes it to callers.
     */
    protected static String errorMessage = null;
    /**
     * Login method name written into both the success and the failure analytics bundles; it stays
     * autre until other code assigns it.
     */
    protected static ClientAuthenticationApiAnalyticsEvent.EventMethode eventMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.autre;

    private String userLogin;
    /**
     * Its non-empty text is one condition for offering biometric enrolment, and password-state
     * failures blank it.
     */
    private EditText passwordField;
    private Button submitButton;
    private Context context;
    /**
     * Whether this is null decides the routing in notifyError and in notifySuccess; clearCallbacks
     * nulls it after a result is delivered.
     */
    private ContextProvider dialogHost;
    private ClientAuthenticationApiListener listener;
    /**
     * Waiting dialog opened by showLoadingDialog and closed by dismissLoadingDialog at the start
     * of each low-level callback.
     */
    private WasSimpleDialogFragment loadingDialog;
    private boolean orangeDesign;
    /**
     * Only forwarded to the temporary-password dialog.
     */
    private boolean rememberLogin;
    private ClientConfiguration apiImpl;
    private boolean fingerprintEnabled;

    /**
     * Returns the shared controller. When none exists it creates a headless one with a null login
     * and a null dialog host. Otherwise it rebinds the existing controller to the new context,
     * listener and dialog host, keeping its client, login and flags.
     */
    protected static AuthenticationController obtainInstance(ClientConfiguration clientConfiguration, Context context, ClientAuthenticationApiListener clientAuthenticationApiListener, boolean rememberLogin, ContextProvider contextProvider) {
        AuthenticationController authCtrl = AuthenticationController.instance;
        if (authCtrl == null) {
            setInstance(new AuthenticationController(clientConfiguration, null, context, clientAuthenticationApiListener, rememberLogin, null));
        } else {
            authCtrl.updateContext(context, clientAuthenticationApiListener, contextProvider);
        }
        return AuthenticationController.instance;
    }

    /**
     * Entry point for showing an error outside a running flow. With no dialog host and no
     * listener, notifyError only sets errorMessage, stamps the text into the error data and
     * reports it; nothing is displayed.
     */
    public static void showError(Context context, int errorResId, ClientAuthenticationApiErrorData clientAuthenticationApiErrorData) {
        notifyError(context, null, null, errorResId, false, clientAuthenticationApiErrorData);
    }

    private void updateContext(Context context, ClientAuthenticationApiListener clientAuthenticationApiListener, ContextProvider contextProvider) {
        this.listener = clientAuthenticationApiListener;
        this.context = context;
        this.dialogHost = contextProvider;
    }

    /**
     * Resolves the text, delivers it, copies it into the sub-error that matches the error type and
     * then reports it. With no dialog host only the listener is told. With a dialog host the
     * listener is preferred, and an error dialog is shown only when there is no listener.
     * Exceptions from the listener or the dialog are logged and do not stop the reporting that
     * follows.
     */
    private static void notifyError(Context context, ContextProvider contextProvider, ClientAuthenticationApiListener clientAuthenticationApiListener, int errorResId, boolean orangeDesign, ClientAuthenticationApiErrorData clientAuthenticationApiErrorData) {
        // The empty-login message is a format string filled with the account type from the global
        // configuration; every other resource is used as it is.
        if (errorResId == R.string.wass_login_error_empty_login) {
            errorMessage = context.getString(errorResId, ClientAuthenticationApiImplTwoScreen.getConfiguration().getAccountType());
        } else {
            errorMessage = context.getString(errorResId);
        }
        if (contextProvider == null) {
            if (clientAuthenticationApiListener != null) {
                try {
                    clientAuthenticationApiListener.OnAuthenticationError(errorMessage);
                } catch (Exception e) {
                    Log.e("onAuthenticationError", e.getMessage());
                }
            }
        } else {
            try {
                if (clientAuthenticationApiListener != null) {
                    clientAuthenticationApiListener.OnAuthenticationError(errorMessage);
                } else {
                    ErrorDialog.showMessageDialog(contextProvider.getContext(), errorMessage, 0, orangeDesign);
                }
            } catch (Exception e2) {
                Log.e("onAuthenticationError", e2.getMessage());
            }
        }
        // The error data must not be null. When the matching sub-error is null, the error goes
        // unstamped but is still reported. For a type other than the three checked, the
        // user-cancellation part receives the text when it exists.
        if (clientAuthenticationApiErrorData.getTypeError() == ClientAuthenticationApiErrorData.TypeOfError.MC_ERROR) {
            if (clientAuthenticationApiErrorData.getMcError() != null) {
                clientAuthenticationApiErrorData.getMcError().set_message(errorMessage);
            }
        } else if (clientAuthenticationApiErrorData.getTypeError() == ClientAuthenticationApiErrorData.TypeOfError.WT_API_ERROR) {
            if (clientAuthenticationApiErrorData.getLowLevelError() != null) {
                clientAuthenticationApiErrorData.getLowLevelError().set_message(errorMessage);
            }
        } else if (clientAuthenticationApiErrorData.getTypeError() == ClientAuthenticationApiErrorData.TypeOfError.UI_ERROR) {
            if (clientAuthenticationApiErrorData.getHighLevelError() != null) {
                clientAuthenticationApiErrorData.getHighLevelError().set_message(errorMessage);
            }
        } else if (clientAuthenticationApiErrorData.getUserCancellation() != null) {
            clientAuthenticationApiErrorData.getUserCancellation().set_message(errorMessage);
        }
        // Reported under the static login, not under this controller's userLogin.
        reportError(login, clientAuthenticationApiErrorData);
    }


    /**
     * onAuthenticationSuccess passes the login in local form as localLogin, and
     * that value becomes the success result. internationalLogin receives the international form, which
     * the enrolment dialog and error reports use.
     */
    private void checkAndAuthenticate(final ClientAuthenticationApiListener listener, final String localLogin, final String internationalLogin, String requestId) {
        try {
            // Vérification si l'aut est une authent live box, si l.utilisateur a un terminal avec capteur, le capteur est disponible et s'il active dans l'appli. S'il n'y a pas autentification enforce.
            if (!"LiveBoxPuloRequestId".equals(requestId) && listener != null && dialogHost != null) {
                Context currentActivity = dialogHost.getContext();

                // The offer needs all of these: biometrics available on the device, a password
                // actually typed into this screen's field, fingerprint enabled for this
                // controller, a login that did not itself come from a cipher, and a flow that is
                // not enforced.
                if (BiometricAvailability.AvailabilityCompanion.isAvailable(currentActivity) &&
                        passwordField != null &&
                        passwordField.getText() != null &&
                        passwordField.getText().length() > 0 &&
                        fingerprintEnabled && !fromCipher &&
                        !enforced) {
                    // On this path notifySuccess is not called from here; the dialog receives this
                    // controller, the international login and the listener.
                    BiometricEnrollDialog.EnrollDialogHelper.show(currentActivity, apiImpl, this, internationalLogin, listener, orangeDesign);

                    return;
                }
            }
            // localLogin goes in as the token argument, so the listener's success value is the
            // local form of the login.
            notifySuccess(localLogin, listener, requestId);
        } catch (Exception exception) {
            // An exception in the biometric check or in success delivery is shown as a dialog when
            // a host exists, with the exception text appended directly after the generic message.
            // It is always reported as an internal high-level error under the international login.
            if (dialogHost != null) {
                ErrorDialog.showMessageDialog(dialogHost.getContext(), context.getString(R.string.wass_password_error_other) + exception.getMessage(), 0, apiImpl.hasOrangeDesign());
            }
            ClientAuthenticationApiErrorData.HighLevelError internalError = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
            internalError.getHighLevelError().set_message(exception.getMessage());
            Analytics.getInstance().trackFeature(FeatureEventValue.isHlInternalError.getValue());
            reportError(internationalLogin, internalError);
        }
    }

    /**
     * Encrypts a token under a fresh 256-bit AES key generated on every call and keeps the key,
     * the ciphertext and the time in static fields. A new call replaces the previous token, so at
     * most one is held. A null token, or any exception from the crypto calls, clears all three
     * fields.
     */
    protected static void storeEncryptedToken(String token) {
        if (token != null) {
            try {
                byte[] keyBytes = new byte[32];
                SecureRandom temp = new SecureRandom();
                temp.nextBytes(keyBytes);
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256, temp);
                secretKey = generator.generateKey();

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                // UTF-8 is fixed here and in decryptToken so that the round trip returns the same
                // string.
                encryptedToken = cipher.doFinal(token.getBytes(Charset.forName("UTF-8")));
                // Stamped only after encryption succeeds; this opens the one-day window that
                // decryptToken checks.
                tokenTimestamp = System.currentTimeMillis();
            } catch (Exception e) {
                secretKey = null;
                encryptedToken = null;
                tokenTimestamp = 0L;
            }
        } else {
            secretKey = null;
            encryptedToken = null;
            tokenTimestamp = 0L;
        }
    }

    private static void reportError(String userLogin, ClientAuthenticationApiErrorData error) {
        ErrorReporter.Companion.reportError(error, userLogin);
    }

    /**
     * Reads the field into a local, dismisses the dialog and nulls the field, so a second callback
     * finds nothing left to dismiss.
     */
    private void dismissLoadingDialog() {
        WasSimpleDialogFragment loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Sets errorMessage and reports an airplane-mode error with no login. Unlike notifyError it
     * shows nothing and notifies no listener, so the caller must display the message itself.
     */
    public static void showAirplaneModeError(Context context) {
        errorMessage = context.getString(R.string.wass_dialog_airplane_message);
        ClientAuthenticationApiErrorData.HighLevelError airplaneError = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.AIRPLANEMODE);
        airplaneError.getHighLevelError().set_message(errorMessage);
        Analytics.getInstance().trackFeature(FeatureEventValue.isAirplaneMode.getValue());
        reportError(null, airplaneError);
    }

    /**
     * Builds the international login from the static identity. A user-given login that is not an
     * MSISDN for the configured country is returned unchanged. A user-given MSISDN is converted to
     * international form. With no user-given login, the identity's MSISDN is converted. identity
     * must already be set, normally by onAuthenticationSuccess, or the first call on it throws
     * NullPointerException.
     */
    protected static String getInternationalLogin() {
        String countryHeader = ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader();
        if (identity.getUserGivenLogin() != null) {
            if (!LowLevelUtils.Companion.isMsisdn(identity.getUserGivenLogin(), countryHeader)) {
                return identity.getUserGivenLogin();
            }
            return LowLevelUtils.Companion.phoneNumberToInternationalMsisdn(identity.getUserGivenLogin(), ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader());
        }
        return LowLevelUtils.Companion.phoneNumberToInternationalMsisdn(identity.getMsisdn(), ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader());
    }

    /**
     * The single shared controller. It is written only through the synchronized setInstance and
     * read without a lock by obtainInstance, cancelAuthentication and removeVolleyListener.
     */
    private static AuthenticationController instance = null;

    private static synchronized void setInstance(AuthenticationController authCtrl) {
        AuthenticationController.instance = authCtrl;
    }

    /**
     * Identity of the latest successful login, copied from the client in onAuthenticationSuccess
     * and read by getInternationalLogin and getIdentity.
     */
    private static LowLevelAuthenticationIdentity identity = null;

    protected static synchronized void setIdentity(LowLevelAuthenticationIdentity identity) {
        AuthenticationController.identity = identity;
    }

    public static LowLevelAuthenticationIdentity getIdentity() {
        return identity;
    }

    public static String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the plaintext token only while the token is younger than one day and both key and
     * ciphertext exist; otherwise it returns null. An exception during decryption clears the
     * stored set. Example: a token stored 23 hours ago has an age of 82,800,000 ms, below the
     * limit, so it decrypts; at exactly 86,400,000 ms the age is no longer strictly below the
     * limit and null comes back.
     */
    private static String decryptToken() {
        Long tokenAge = System.currentTimeMillis() - tokenTimestamp;
        Long tokenExpiry = 0L;
        // 24 × 60 × 1000 × 60 = 86,400,000 ms.
        tokenExpiry = 24l * 60l * 1000l * 60l; // 1 jour

        String token = null;
        if ((tokenAge < tokenExpiry) && encryptedToken != null && secretKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                byte[] bytes = cipher.doFinal(encryptedToken);
                token = new String(bytes, Charset.forName("UTF-8"));
            } catch (Exception e) {
                secretKey = null;
                encryptedToken = null;
                tokenTimestamp = 0L;
            }
        }

        return token;
    }

    /**
     * Decrypts afresh on every call; the plaintext is not cached anywhere in this class.
     */
    public static String getToken() {
        return decryptToken();
    }

    /**
     * Both flags are set by the authenticate methods before the request starts and read by
     * checkAndAuthenticate, so they always describe the latest attempt on this controller.
     */
    private boolean fromCipher;
    private boolean enforced;

    private boolean listenerPending; // flag pour enregistrer le listener dans VolleyAuth seulement une fois !!!

    /**
     * Removes the shared instance, not necessarily this object, from this controller's client;
     * cancelAuthentication calls it on the instance itself, so there the two are the same.
     */
    private void removeVolleyListener() {
        if (volleyAuth != null && AuthenticationController.instance != null) {
            volleyAuth.removeListener(AuthenticationController.instance);
        }
    }

    /**
     * Cancels the three request ids this class uses, shuts down the session, unregisters the
     * listener and wipes the token, then clears the shared instance. When there is no instance,
     * only that last step runs.
     */
    public static void cancelAuthentication() {
        if (instance != null) {
            LowLevelAuthenticationUsingVolley volleyAuth = instance.getVolleyAuth();
            if (volleyAuth != null) {
                volleyAuth.cancelOngoingAuthenticationRequest("HighLevelRequestId");
                volleyAuth.cancelOngoingAuthenticationRequest("SsoOrStoreRequestId");
                volleyAuth.cancelOngoingAuthenticationRequest("LiveBoxPuloRequestId");
                volleyAuth.shutdownAndReleaseCurrentAuthenticationSession();
            }

            instance.removeVolleyListener();
            storeEncryptedToken(null);
        }
        AuthenticationController.setInstance(null);
    }

    /**
     * Called once a result has been delivered, so the controller does not reuse that listener or
     * host. Any later notifyError on this controller then finds neither and only reports.
     */
    private void clearCallbacks() {
        this.dialogHost = null;
        this.listener = null;
    }

    protected LowLevelAuthenticationUsingVolley getVolleyAuth() {
        return volleyAuth;
    }

    private MobileConnetAvailableApiListener mobileConnectListener;

    /**
     * The context must be an AppCompatActivity, because the cast is needed to reach its fragment
     * manager; any other context throws ClassCastException. The dialog is kept in a field so the
     * next callback can dismiss it.
     */
    protected void showLoadingDialog(final Context context) {
        loadingDialog = WasSimpleDialogFragment.newWaitingInstance(context.getString(R.string.wass_login_loading));

        AppCompatActivity activity = (AppCompatActivity) context;

        DialogHelper.INSTANCE.showDialog(activity.getSupportFragmentManager(), loadingDialog, DialogHelper.INSTANCE.getAuthenticateWithPwdTag());
    }

    /**
     * Delivers success to the apiListener argument, but the gate checks the listener field. With a
     * dialog host, a null listener field drops the result silently. Without a host, a configured
     * extra process takes over for every request id except HighLevelRequestId and
     * LiveBoxPuloRequestId, and its outcome arrives later through onExtraProcessSuccess or
     * onExtraProcessFail. Callbacks are cleared only after a direct delivery.
     */
    public void notifySuccess(String token, ClientAuthenticationApiListener apiListener, String requestId) {
        if (dialogHost != null) {
            if (listener == null) {
                return;
            }
        } else {
            final ClientAuthenticationApiExtraProcess extraProcess = ClientAuthenticationApiImplTwoScreen.getConfiguration().getExtraProcess();
            // Example: with no dialog host and an extra process configured, a SsoOrStoreRequestId
            // success starts the extra process and returns without calling apiListener, whereas a
            // HighLevelRequestId success is delivered directly.
            if (extraProcess != null && !"HighLevelRequestId".equals(requestId) && !"LiveBoxPuloRequestId".equals(requestId)) {
                // The extra process runs on a new thread rather than the caller's and receives
                // this controller as its listener.
                new Thread() {
                    @Override
                    public void run() {
                        extraProcess.runExtraProcessOnAuthenticationSuccess(AuthenticationController.this);
                    }
                }.start();
                return;
            }
            if (listener == null) {
                return;
            }
        }
        apiListener.OnAuthenticationSuccess(token);
        clearCallbacks();
    }


    /**
     * Records the attempt's flags before validating, because the enrolment check reads them later.
     * A null or empty password is reported as INVALID_PWD without any network call. Otherwise
     * LoginFlows runs the password login with the resolved enforcement type and this controller as
     * the callback target.
     */
    public void authenticateWithPassword(String password, boolean fromCipher, boolean enforced) {
        this.fromCipher = fromCipher;
        this.enforced = enforced;
        if (TextUtils.isEmpty(password)) {
            ErrorHandlingUtils.handler.reportError(context, listener, null, R.string.wass_password_error_empty_password, new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.INVALID_PWD), FeatureEventValue.isInvalidPwd.getValue());
        } else {
            LoginFlows.LAUNCHER.loginWithPassword(listener, this, userLogin, context, orangeDesign, resolveEnforcementType(enforced, apiImpl), apiImpl, password, fingerprintEnabled);
        }
    }

    /**
     * Fingerprint path: fromCipher is always set to true, so a success reached this way never
     * offers enrolment again. A null cipher is reported with the same empty-password message and
     * INVALID_PWD type as an empty password.
     */
    public void authenticateWithCipher(Cipher cipher, boolean enforced) {
        fromCipher = true;
        this.enforced = enforced;
        if (cipher == null) {
            ErrorHandlingUtils.handler.reportError(context, listener, null, R.string.wass_password_error_empty_password, new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.INVALID_PWD), FeatureEventValue.isInvalidPwd.getValue());
        } else {
            LoginFlows.LAUNCHER.loginWithFingerPrint(listener, this, userLogin, context, orangeDesign, resolveEnforcementType(enforced, apiImpl), apiImpl);
        }
    }


    /**
     * Handles every low-level login failure: closes the waiting dialog, wipes the stored token,
     * records analytics, then picks a message and a report by error type. Any exception inside is
     * caught and reported as an internal high-level error, so nothing propagates back to the
     * low-level client.
     */
    @Override
    public void onAuthenticationFailure(String requestId, LowLevelAuthenticationApiErrorData error) {

            try {
                dismissLoadingDialog();

                // A failure invalidates any earlier token, so getToken returns null after it.
                storeEncryptedToken(null);

                Analytics.getInstance().trackError(error.getType());

                AnalyticsEvent.AnalyticsBundleBuilder analyticsBuilderAuthenticationFailed = new AnalyticsEvent.AnalyticsBundleBuilder();
                analyticsBuilderAuthenticationFailed.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name(), NetworkUtils.Companion.getLoginType(login));
                analyticsBuilderAuthenticationFailed.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name(), eventMethod.name());
                analyticsBuilderAuthenticationFailed.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.message.name(), error.getType());
                analyticsBuilderAuthenticationFailed.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.status.name(), ClientAuthenticationApiAnalyticsEvent.EventAuthenticationStatus.error.name());
                AnalyticsEvent.AuthenticationFailed failedEvent = new AnalyticsEvent.AuthenticationFailed(analyticsBuilderAuthenticationFailed);
                AnalyticsEvent.Tracker.track(failedEvent, context.getApplicationContext());

                // Internal errors and errors with no valid backend response are also counted as
                // the service being unavailable.
                if (LowLevelAuthenticationApiErrorData.LLINTERNALERROR.getType().equals(error.getType())
                        || LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE.getType().equals(error.getType())) {
                    AnalyticsEvent.AnalyticsBundleBuilder analyticsServiceUnavailable = new AnalyticsEvent.AnalyticsBundleBuilder();
                    AnalyticsEvent.ServiceUnavailable unavailableEvent = new AnalyticsEvent.ServiceUnavailable(analyticsServiceUnavailable);
                    AnalyticsEvent.Tracker.track(unavailableEvent, context.getApplicationContext());
                }

                // requestId must not be null, since equals is called on it. Only failures of
                // HighLevelRequestId requests remove the stored fingerprint account for userLogin.
                if (requestId.equals("HighLevelRequestId")) {
                    StorageUtils.StorageHandler.removeFingerPrintAccount(apiImpl, userLogin, context);
                }

                String type = error.getType();
                // Blacklisted users get a dedicated message and a BLACK_LISTED report before
                // notifyError.
                if (LowLevelAuthenticationApiErrorData.BLACKLISTED.getType().equals(type)) {
                    AuthResultReporter.Companion.report(AuthResultReporter.AuthEvent.BLACK_LISTED, error.getType(), context, apiImpl);
                    notifyError(context, dialogHost, listener, R.string.wass_dialog_blacklisted_message, apiImpl.hasOrangeDesign(), new ClientAuthenticationApiErrorData.LowLevelError(error));

                } else if (LowLevelAuthenticationApiErrorData.TEMPORARYPASSWORD.getType().equals(type) ||
                        LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT.getType().equals(type) ||
                        LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD.getType().equals(type)) {

                    // The three password-state errors share one path. Case value and message start
                    // as the temporary-password ones and are then refined: an expired password
                    // changes both, while a non-compliant one changes only the case and keeps the
                    // temporary message. The local errorMessage holds a resource id and hides the
                    // static text field inside this block.
                    int temporaryCable = TemporaryPasswordDialogFragment.CASE.TEMPORARY.getValue();
                    int errorMessage = R.string.wass_dialog_temporarypassword_message;

                    if (LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD.getType().equalsIgnoreCase(error.getType())) {
                        temporaryCable = TemporaryPasswordDialogFragment.CASE.EXPIRED.getValue();
                        errorMessage = R.string.wass_dialog_temporarypasswordexpired_message;
                    } else if (LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT.getType().equalsIgnoreCase(error.getType())) {
                        temporaryCable = TemporaryPasswordDialogFragment.CASE.NOTCOMPLIANT.getValue();
                    }

                    // Blanks the typed password and hides the submit button when this controller
                    // owns those views.
                    if (passwordField != null) {
                        passwordField.setText("");
                    }

                    if (submitButton != null) {
                        submitButton.setVisibility(View.GONE);
                    }

                    AnalyticsEvent.AnalyticsBundleBuilder analyticsBuilderStatusPassword = new AnalyticsEvent.AnalyticsBundleBuilder();

                    if (LowLevelAuthenticationApiErrorData.TEMPORARYPASSWORD.getType().equals(error.getType())) {
                        AnalyticsEvent.Tracker.track(new AnalyticsEvent.TemporaryPassword(analyticsBuilderStatusPassword), context.getApplicationContext());

                    } else if (LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD.getType().equals(error.getType())) {
                        AnalyticsEvent.Tracker.track(new AnalyticsEvent.ExpiredTemporaryPassword(analyticsBuilderStatusPassword), context.getApplicationContext());

                    } else if (LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT.getType().equals(error.getType())) {
                        AnalyticsEvent.Tracker.track(new AnalyticsEvent.PasswordNotCompliant(analyticsBuilderStatusPassword), context.getApplicationContext());
                    }

                    // A dialog host that is not a LoginController shows the temporary-password
                    // dialog itself and reports the error directly. A LoginController host, or a
                    // null host, instead routes the message through notifyError as a DENY.
                    if (dialogHost != null && !(dialogHost instanceof LoginController)) {
                        AuthResultReporter.Companion.report(AuthResultReporter.AuthEvent.TEMPORY_PASSWORD, error.getType(), context, apiImpl);
                        reportError(login, new ClientAuthenticationApiErrorData.LowLevelError(error));
                        TemporaryPasswordDialogFragment dialog = TemporaryPasswordDialogFragment.Companion.newInstance(error.get_message(), apiImpl.hasOrangeDesign(), rememberLogin, userLogin, temporaryCable);
                        dialog.show(context);

                    } else {
                        AuthResultReporter.Companion.report(AuthResultReporter.AuthEvent.DENY, error.getType(), context, apiImpl);
                        notifyError(context, dialogHost, listener, errorMessage, apiImpl.hasOrangeDesign(), new ClientAuthenticationApiErrorData.LowLevelError(error));
                    }

                } else if (LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED.getType().equals(type)) {
                    AuthResultReporter.Companion.report(AuthResultReporter.AuthEvent.DENY, error.getType(), context, apiImpl);
                    notifyError(context, dialogHost, listener, R.string.wass_dialog_phonetimeoffsetoutdated_message, apiImpl.hasOrangeDesign(), new ClientAuthenticationApiErrorData.LowLevelError(error));
                } else {
                    AuthResultReporter.Companion.report(AuthResultReporter.AuthEvent.DENY, error.getType(), context, apiImpl);
                    notifyError(context, dialogHost, listener, R.string.wass_password_error_invalid, apiImpl.hasOrangeDesign(), new ClientAuthenticationApiErrorData.LowLevelError(error));
                }
            } catch (Exception e) {
                ClientAuthenticationApiErrorData.HighLevelError internalError = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
                internalError.getHighLevelError().set_message(e.getMessage());
                Analytics.getInstance().trackFeature(FeatureEventValue.isHlInternalError.getValue());
                reportError(login, internalError);
            }
    }

    /**
     * Clears errorMessage, closes the waiting dialog and reports SUCCESS, then refreshes the
     * shared identity from the client and derives the local and international login forms for
     * analytics and checkAndAuthenticate. When the client or the identity is null, the listener is
     * never told.
     */
    @Override
    public void onAuthenticationSuccess(String requestId) {
        errorMessage = null;
        dismissLoadingDialog();

        AuthResultReporter.Companion.report(AuthResultReporter.AuthEvent.SUCCESS, null, context, apiImpl);

        if (volleyAuth != null) {

            setIdentity(volleyAuth.getCurrentIdentity());

            if (identity != null) {

                // Derivation rules: a user-given login that is not an MSISDN is used for both
                // forms. A user-given MSISDN becomes the international and local phone forms. With
                // no user-given login the stored MSISDN decides, and if it is not an MSISDN both
                // forms fall back to the email.
                String localLogin = "";
                String internationalLogin = "";
                if (identity.getUserGivenLogin() != null) {
                    if (!LowLevelUtils.Companion.isMsisdn(identity.getUserGivenLogin(), apiImpl.getCountryHeader())) {
                        internationalLogin = identity.getUserGivenLogin();
                        localLogin = identity.getUserGivenLogin();
                    } else {
                        internationalLogin = LowLevelUtils.Companion.phoneNumberToInternationalMsisdn(identity.getUserGivenLogin(), ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader());
                        localLogin = LowLevelUtils.Companion.phoneNumberToLocale(apiImpl.getCountryHeader(), identity.getUserGivenLogin());
                    }
                } else {
                    if (!LowLevelUtils.Companion.isMsisdn(identity.getMsisdn(), apiImpl.getCountryHeader())) {
                        internationalLogin = identity.getEmail();
                        localLogin = identity.getEmail();
                    } else {
                        internationalLogin = LowLevelUtils.Companion.phoneNumberToInternationalMsisdn(identity.getMsisdn(), ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader());
                        localLogin = LowLevelUtils.Companion.phoneNumberToLocale(apiImpl.getCountryHeader(), identity.getMsisdn());
                    }
                }

                AnalyticsEvent.AnalyticsBundleBuilder analyticsBuilderAuthentication = new AnalyticsEvent.AnalyticsBundleBuilder();
                // The analytics login type is computed from the international form, while the
                // failure path computes it from the static login.
                analyticsBuilderAuthentication.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name(), NetworkUtils.Companion.getLoginType(internationalLogin));
                analyticsBuilderAuthentication.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name(), eventMethod.name());
                // The empreinte key records whether fingerprint was enabled for this controller,
                // not whether this login used it.
                if (fingerprintEnabled) {
                    analyticsBuilderAuthentication.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name(), ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.on.name());
                } else {
                    analyticsBuilderAuthentication.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name(), ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.off.name());
                }
                analyticsBuilderAuthentication.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.status.name(), ClientAuthenticationApiAnalyticsEvent.EventAuthenticationStatus.ok.name());
                AnalyticsEvent.AuthenticationSucceeded successEvent = new AnalyticsEvent.AuthenticationSucceeded(analyticsBuilderAuthentication);
                AnalyticsEvent.Tracker.track(successEvent, context.getApplicationContext());
                checkAndAuthenticate(listener, localLogin,internationalLogin,requestId);
            }
        }
    }

    /**
     * Forwards the extra process's message to the listener if one is still bound, then clears
     * callbacks. The EXTRAPROCESS error is reported with no login whether or not a listener was
     * present.
     */
    @Override
    public void onExtraProcessFail(String str) {
        if (listener != null) {
            listener.OnAuthenticationError(str);
            clearCallbacks();
        }

        ClientAuthenticationApiErrorData.HighLevelError internalError = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.EXTRAPROCESS);
        internalError.getHighLevelError().set_message(str);
        Analytics.getInstance().trackFeature(FeatureEventValue.isExtraProcess.getValue());
        reportError(null, internalError);
    }

    /**
     * Delivers the international login, unlike the direct path in notifySuccess, which delivers
     * the local form. It relies on identity having been set by onAuthenticationSuccess; with no
     * listener nothing happens.
     */
    @Override
    public void onExtraProcessSuccess() {
        if (listener != null) {
            listener.OnAuthenticationSuccess(getInternationalLogin());
            clearCallbacks();
        }
    }

    /**
     * Closes the waiting dialog and tracks the raw message. A message equal to date_issue
     * overrides the code and goes through notifyError. Otherwise, and only when a mobile-connect
     * listener exists, the code selects the error type, the analytics feature and a VisibilityData
     * for the screen; any unknown code falls to MC_OTHER. The final report runs on every path.
     */
    @Override
    public void onMobileConnectAuthentError(String requestId, LowLevelMobileConnectErrorData error) {
        dismissLoadingDialog();

        AnalyticsEvent.AnalyticsBundleBuilder analyticsBuilderMcStart = new AnalyticsEvent.AnalyticsBundleBuilder();
        analyticsBuilderMcStart.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name(), error.getMessage());
        AnalyticsEvent.Tracker.track(new AnalyticsEvent.MobileConnectError(analyticsBuilderMcStart), context.getApplicationContext());

        int code = error.getCode();
        // Default type, kept when no mobile-connect listener exists; the raw message is attached
        // to it before any later case changes the type.
        ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_OTHER;
        mcError.set_message(error.getMessage());
        if ("date_issue".equals(error.getMessage())) {
            AuthResultReporter.Companion.report(AuthResultReporter.AuthEvent.DENY, context.getString(R.string.wass_dialog_phonetimeoffsetoutdated_message), context, apiImpl);
            mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_DATE_ISSUE;
            Analytics.getInstance().trackFeature(FeatureEventValue.isMcDateIssue.getValue());
            notifyError(context, dialogHost, listener, R.string.wass_dialog_phonetimeoffsetoutdated_message, apiImpl.hasOrangeDesign(), new ClientAuthenticationApiErrorData.MCError(mcError));
        } else if (mobileConnectListener != null) {
            switch (code) {
                case 2072: {
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_CONTRACT_UNAVAILABLE;
                    // Unlike the other cases, this title is a format string filled with userLogin.
                    String errorTitle = String.format(context.getString(R.string.wass_mc_error_contract_unavailable_title), userLogin);

                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcContractUnavailable.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.GONE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.GONE,
                                    errorTitle,
                                    R.string.wass_mc_error_contract_unavailable_message,
                                    ThemeStyler.Companion.getAlertIcon()
                            )
                    );
                    break;
                }
                case 2073: { // Compte bloqué
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_BLOCK_ACCOUNT;
                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcBlockAccount.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.VISIBLE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    context.getString(R.string.wass_mc_error_blocked_title),
                                    R.string.wass_mc_error_blocked_message,
                                    ThemeStyler.Companion.getAlertIcon()
                            )
                    );
                    break;
                }
                // Reuses the contract-unavailable title and message but shows the blocked icon and
                // a different visibility set.
                case 2074: {
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_MOBILE_UNAVAILABLE;
                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcMobileUnavailable.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.VISIBLE,
                                    context.getString(R.string.wass_mc_error_contract_unavailable_title),
                                    R.string.wass_mc_error_contract_unavailable_message,
                                    ThemeStyler.Companion.getBlockedIcon()
                            )
                    );
                    break;
                }
                case 2075: { //Duplicate Authentication
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_DUPLICATE_AUTHENT;
                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcDuplicateAuthent.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.GONE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    context.getString(R.string.wass_mc_error_duplicate_title),
                                    R.string.wass_mc_error_duplicate_message,
                                    ThemeStyler.Companion.getBlockedIcon()
                            )
                    );
                    break;
                }
                case 2077: { // Nouveau code pas encore effectif
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_NEW_CODE_NOT_AVAILABLE;
                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcNewCodeNotAvailable.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.GONE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.GONE,
                                    context.getString(R.string.wass_mc_error_newcode_title),
                                    R.string.wass_mc_error_newcode_message,
                                    ThemeStyler.Companion.getAlertIcon()
                            )
                    );
                    break;
                }
                case 2079: {
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_SIM_CHANGED;
                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcSimChanged.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.VISIBLE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    context.getString(R.string.wass_mc_error_sim_changed_title),
                                    R.string.wass_mc_error_sim_changed_message,
                                    ThemeStyler.Companion.getBlockedIcon()
                            )
                    );
                    break;
                }
                case 2080: { // User Cancel
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_CANCEL;
                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcCancel.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.VISIBLE,
                                    context.getString(R.string.wass_mc_error_cancel_title),
                                    R.string.wass_mc_error_cancel_message,
                                    ThemeStyler.Companion.getBlockedIcon()
                            )
                    );
                    break;
                }
                case 2081: { // TimeOut
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_TIME_OUT;
                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcTimeOut.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.VISIBLE,
                                    context.getString(R.string.wass_mc_error_timeout_title),
                                    R.string.wass_mc_error_timeout_message,
                                    ThemeStyler.Companion.getBlockedIcon()
                            )
                    );
                    break;
                }
                default: {
                    mcError = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_OTHER;
                    Analytics.getInstance().trackFeature(FeatureEventValue.isMcOther.getValue());
                    mobileConnectListener.authentError(
                            new MobileConnectFragment.VisibilityData(
                                    View.GONE,
                                    View.GONE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.GONE,
                                    context.getString(R.string.wass_mc_error_other_title),
                                    R.string.wass_mc_error_other_message,
                                    ThemeStyler.Companion.getAlertIcon()
                            )
                    );
                }
            }
        }
        // Reported under the static login with the final type. When no mobile-connect listener
        // exists and the message is not date_issue, that type is MC_OTHER.
        reportError(login, new ClientAuthenticationApiErrorData.MCError(mcError));
    }

    /**
     * Closes the waiting dialog and adds this controller to its client only on the first start
     * after construction, so repeated starts do not register it twice; then tells the
     * mobile-connect listener that polling has started.
     */
    @Override
    public void onMobileConnectAuthentStart(String requestId, LowLeveLMobileConnectPollingData pollingData) {
        dismissLoadingDialog();

        if (listenerPending == true) {
            volleyAuth.addListener(this);
            listenerPending = false;
        }
        if (mobileConnectListener != null) {
            mobileConnectListener.started();
        }
    }

    /**
     * Closes the waiting dialog and passes the screen name to the mobile-connect listener when one
     * is bound; otherwise the call has no further effect.
     */
    @Override
    public void onMobileConnectAvailable(String requestId, String screenName) {
        dismissLoadingDialog();

        if (mobileConnectListener != null) {
            mobileConnectListener.available(screenName);
        }
    }

    /**
     * A date_issue reason is reported as a phone clock error through notifyError, with an
     * MC_DATE_ISSUE report. Otherwise the mobile-connect listener learns whether registration is
     * possible. With no listener and any other reason, only the dialog is closed.
     */
    @Override
    public void onMobileConnectUnAvailable(String requestId, String reason, boolean canRegister) {
        dismissLoadingDialog();
        if ("date_issue".equals(reason)) {
            AuthResultReporter.Companion.report(AuthResultReporter.AuthEvent.DENY, context.getString(R.string.wass_dialog_phonetimeoffsetoutdated_message), context, apiImpl);
            Analytics.getInstance().trackFeature(FeatureEventValue.isMcDateIssue.getValue());
            notifyError(context, dialogHost, listener, R.string.wass_dialog_phonetimeoffsetoutdated_message, apiImpl.hasOrangeDesign(), new ClientAuthenticationApiErrorData.MCError(ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_DATE_ISSUE));
        } else if (mobileConnectListener != null) {
            mobileConnectListener.unavailable(canRegister);
        }
    }
}
