/*
 * Manages the OI account: it keeps the encrypted login and password, a setup state and a token in
 * preferences, gets the token through DcamProtocol and logs on and off through WISPr 1.0. Each of
 * setupAsync, logonAsync and logoutAsync checks the superclass preconditions, then starts an
 * AsyncTask held in mCurrentTask. The outcome comes back as a numbered message to
 * processSetupMessage, processLogonMessage or processLogoutMessage, which notifies the registered
 * client and clears the task handle. logon() first runs setup() synchronously whenever the stored
 * token is not valid, and most state changes are written back with save().
 */
package com.orange.orangeconnect.lib.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.authentication.dcam.DcamProtocol;
import com.orange.orangeconnect.lib.authentication.wispr.WISPrProtocolV10;
import com.orange.orangeconnect.lib.authentication.wispr.WISPrV10Response;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.utilities.PuidManager;
import com.orange.orangeconnect.lib.utilities.SecureDataHelper;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.Collections;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Cette classe repréente les identifiants Internet (WISPr).
 *
 * @see AuthenticationManager
 */
public final class OiAuthentication extends Authentication {

    static final String TAG = OiAuthentication.class.getSimpleName();

    // WISPr protocol
    private static final String AUTHENTICATION_ADDRESS = "https://hotspot.provider.example:8443/wificom/logon?lang=en";

    /**
     * Together these build the header "Cookie: wassup=<token>" that logon() sends to
     * AUTHENTICATION_ADDRESS.
     */
    private static final String HEADER_COOKIE = "Cookie";
    private static final String HEADER_COOKIE_PARAM = "wassup=";

    // Internal preference name
    private static final String AUTHENTICATION_COOKIE_KEY = "connectionCookie";

    // Wassup
    private static final int WASSUP_OK = 0;
    /**
     * These are the codes read from the integer that starts the WISPr reply message, before its
     * first ';'. setAuthenticationError(WISPrV10Response) maps them to error keys.
     */
    private static final int WASSUP_DEFAULT = 1;
    private static final int WASSUP_FAILURE = 2;
    private static final int WASSUP_NOT_ACTIVATED = 3;
    private static final int WASSUP_ACCOUNT_NOT_FOUND = 4;
    private static final int WASSUP_ACCOUNT_BUSY = 5;
    private static final int WASSUP_OVERLOAD = 6;
    /**
     * Acts as a sentinel meaning no code could be parsed. A reply that literally starts with
     * "255;" is therefore also treated as unknown.
     */
    private static final int WASSUP_UNKNOWN = 255;

    /**
     * Holds the running setup, logon or logout task so that message 1 can cancel it. Every
     * process*Message method sets it back to null, whatever code it receives.
     */
    private AsyncTask<Void, ?, ?> mCurrentTask;


    /**
     * Holds the token returned by DcamProtocol; null means there is none. It is stored under
     * AUTHENTICATION_COOKIE_KEY and checked with DcamProtocol.isTokenValid before each logon.
     */
    private String mAuthenticationCookie;

    /**
     * Crée une instance de la classe pour le moyen d'authentification Internet (OI).
     *
     * @param context le contexte de l'application
     */
    public OiAuthentication(Context context) {
        super(context, Type.OI);
        mAuthenticationCookie = null;
        // load() runs last, so whatever it restores is not overwritten by the null assignment
        // above.
        load();
    }

    @Override
    public void setLogin(String login) {
        // Réinitialisation de l'état si un login est spécifié et que l'état n'est pas "En cours"
        if (!TextUtils.isEmpty(login) && (getSetupState() != SetupState.IN_PROGRESS)) {
            // A non-empty login moves the state to IN_PROGRESS. An empty login leaves the state
            // alone. save() later promotes IN_PROGRESS to TO_BE_CONFIRMED.
            setSetupState(SetupState.IN_PROGRESS);
        }

        // set login and setup state
        super.setLogin(login);
    }

    @Override
    public boolean resetConfiguration() {
        // Cookie
        mAuthenticationCookie = null;

        // Réinitialiser la configuration commune
        return super.resetConfiguration();
    }

    @Override
    public boolean setupAsync() {
        // The checks run in order and stop at the first failure. An empty OI setup URL sets the
        // setup error "internal", and missing account credentials set "no_credentials". On success
        // the method returns true at once, before any network exchange.
        OLog.v(TAG, "setupAsync()");

        // Vérifier les préconditions
        if (!super.setupAsync()) {
            return false;
        }

        // Vérifier si l'url de provisionnement Internet est spécifiée
        if (TextUtils.isEmpty(AuthenticationManager.getInstance().getOiSetupUrl())) {
            setSetupError("internal");
            return false;
        }

        // Vérifier si les identifiants de compte sont disponibles
        if (!isAccountSet()) {
            setSetupError("no_credentials");
            return false;
        }

        // Provisioner de manière asynchrone
        setAuthenticationError("ok");
        // The handle is kept so that processSetupMessage can cancel the task on message 1.
        mCurrentTask = new SetupTask(this);
        mCurrentTask.execute();
        return true;
    }

    @Override
    protected boolean setup() {
        // Données
        setSetupState(SetupState.TO_BE_CONFIRMED);
        // The state is saved as TO_BE_CONFIRMED before the request, so it stays persisted even if
        // the request fails with status 0 and no token, or with any status other than 0 or 1.
        save();

        // Objet Internet
        DcamProtocol.AuthenticationResponse authenticationResponse = new DcamProtocol(AuthenticationManager.getInstance().getOiSetupUrl(), "dc-wfi").authenticateLogPwd("4", getLogin(), getPassword());

        // Status 0 succeeds only if it carries a non-empty token, which is then saved. Status 1
        // makes the state DENIED and persists it. Every other case reports "request_error" /
        // "setup_error" and returns false.
        switch (authenticationResponse.getStatus()) {
            case 0:
                if (!TextUtils.isEmpty(authenticationResponse.getToken())) {
                    mAuthenticationCookie = authenticationResponse.getToken();
                    save();
                    return true;
                }
                setSetupError("request_error");
                setAuthenticationError("setup_error");
                break;

            case 1:
                setSetupError("unknown_user");
                setAuthenticationError("ckit.user.unknown");
                // Once DENIED is persisted, checkLogonPreconditions refuses to log on and
                // AuthenticationManager moves on to the next type in its priority order.
                setSetupState(SetupState.DENIED);
                save();
                break;

            default:
                setSetupError("request_error");
                setAuthenticationError("setup_error");
                break;
        }

        return false;
    }

    @Override
    public boolean logonAsync() {
        OLog.v(TAG, "logonAsync()");

        // Vérifier les préconditions
        if (!super.logonAsync()) {
            return false;
        }

        // Lancer la tâche de connexion
        mCurrentTask = new AuthenticateTask(this);
        mCurrentTask.execute();
        return true;
    }

    @Override
    protected boolean checkLogonPreconditions() {
        // Vérifier si les identifiants de compte sont disponibles
        if ((getSetupState() == SetupState.DENIED) || !isAccountSet()) {
            // A DENIED state or missing credentials blocks the logon with the error "ckit.ar38".
            setAuthenticationError("ckit.ar38");
            return false;
        }

        return true;
    }

    @Override
    protected boolean logon() {
        // Objet Internet
        WISPrProtocolV10 protocol;
        WISPrV10Response wisprResponse;

        OLog.v(TAG, "logon() - Setup state: " + getSetupState());
        setAuthenticationError("ok");

        // Vérifier la validité du token
        if (!DcamProtocol.isTokenValid(mAuthenticationCookie)) {
            OLog.v(TAG, "logon() - invalid token, need to get another one ");
            if (!setup()) {
                return false;
            }
        }

        // Un compte non provisionné ne permet pas la connexion
        if ((getSetupState() == SetupState.NOT_DONE) || (getSetupState() == SetupState.IN_PROGRESS)) {
            OLog.v(TAG, "logon() - Illegal state: " + getSetupState());
            mAuthenticationCookie = null;
            setAuthenticationError("ckit.default");
            save();
            return false;
        }

        protocol = new WISPrProtocolV10();
        // The token goes out only as the wassup cookie on the fixed logon address.
        wisprResponse = protocol.explicitLogon(AUTHENTICATION_ADDRESS, Collections.singleton((Header) (new BasicHeader(HEADER_COOKIE, HEADER_COOKIE_PARAM+ mAuthenticationCookie))));

        OLog.v(TAG, "logon() - Reply = "+ wisprResponse);

        // Only response code 50 counts as success. Any other reply goes through the reply-message
        // parser to choose the error key.
        if (wisprResponse.getResponseCode() != 50) {
            setAuthenticationError(wisprResponse);

            return false;
        }

        // The first successful logon promotes TO_BE_CONFIRMED to GRANTED.
        if (getSetupState() != SetupState.GRANTED) {
            saveSetupState(SetupState.GRANTED);
        }

        // mémoriser l'url de déconnexion
        saveLogoffUrl(wisprResponse.getUrl());

        return true;
    }

    @Override
    public boolean logoutAsync() {
        OLog.v(TAG, "logoutAsync()");

        // Vérifier les préconditions
        if (!super.logoutAsync()) {
            return false;
        }

        // Lancer la tâche de déconnexion du compte
        mCurrentTask = new LogoutTask(this);
        mCurrentTask.execute();
        return true;
    }

    @Override
    protected boolean logout() {
        // Objet Internet
        WISPrProtocolV10 protocol = new WISPrProtocolV10();
        WISPrV10Response response;

        // Déconnecter
        OLog.v(TAG, "logout() - logoff = " + getLogoffUrl());
        // Success means response code 150, sent to the logoff URL stored by the last successful
        // logon.
        response = protocol.logout(getLogoffUrl(), null);

        return (response.getResponseCode() == 150);
    }

    /**
     * If nothing is stored, the last setup error defaults to "ok" and the token stays null.
     */
    @Override
    protected boolean loadSpecific(SharedPreferences preferences) {
        // The last error
        setSetupError(preferences.getString("lastSetupError", "ok"));

        // Get Token
        mAuthenticationCookie = preferences.getString(AUTHENTICATION_COOKIE_KEY, null);

        return true;
    }

    @Override
    public boolean save() {
        // Returns false without writing anything if the preferences or the PUID are missing. If
        // the login and password are both non-empty, the credentials are encrypted, the logoff URL
        // is stored when present and the state is saved. Otherwise every key is cleared, but
        // saveSpecific then writes lastSetupError back, and the token too if one is held, before
        // the commit.
        OLog.v(TAG, "save() - " + toString());

        // Obtenir les préférences
        SharedPreferences preferences = getPreferences(getContext(), getType());
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();

        // Vérifier si un identifiant utilisateur a été généré
        if (PuidManager.getPuid(getContext()) == null) {
            return false;
        }

        if (!TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
            // Crypter et mémoriser les identifiants
            editor.putString("accountLogin", SecureDataHelper.encryptWithSecureRandomKey(getSecureRandomKey(), getLogin()));
            editor.putString("accountPassword", SecureDataHelper.encryptWithSecureRandomKey(getSecureRandomKey(), getPassword()));

            // Mémoriser l'état
            if (!TextUtils.isEmpty(getLogoffUrl())) {
                editor.putString("lastLogoffUrl", getLogoffUrl());
            }
            // This also changes the in-memory state: for example, IN_PROGRESS becomes
            // TO_BE_CONFIRMED both here and in preferences.
            if ((getSetupState() == SetupState.NOT_DONE) || (getSetupState() == SetupState.IN_PROGRESS)) {
                setSetupState(SetupState.TO_BE_CONFIRMED);
            }
            editor.putString("setupState", getSetupState().name());
        } else {
            // Supprimer toutes les préférences
            editor.clear();
        }

        // Appeler la méthode sœur
        saveSpecific(editor);

        // Valider les préférences
        boolean hasSaved = editor.commit();

        OLog.v(TAG, "saved() - Done: " + hasSaved);

        return hasSaved;
    }

    @Override
    protected boolean saveSpecific(SharedPreferences.Editor editor) {
        // Dernier code d'erreur
        editor.putString("lastSetupError", getSetupError());

        // Token
        if (!TextUtils.isEmpty(mAuthenticationCookie)) {
            // An empty token removes the key, so a stale token cannot be read back by
            // loadSpecific.
            editor.putString(AUTHENTICATION_COOKIE_KEY, mAuthenticationCookie);
        } else {
            editor.remove(AUTHENTICATION_COOKIE_KEY);
        }

        return true;
    }

    @Override
    protected boolean checkSetupPreconditions() {
        // OI adds no setup preconditions of its own beyond those checked in setupAsync.
        return true;
    }

    @Override
    protected boolean finishSetup() {
        return true;
    }

    @Override
    protected boolean processSetupMessage(final int msg) {
        // Every message reports the current setup state. Message 0 reports "ok", message 1 cancels
        // the running task and reports "request_error", and message 2 reports the stored setup
        // error. Any other code returns false, yet still clears the task handle.
        boolean isProcessed = true;

        switch (msg) {
            case 0:
                if (getSetupClient() != null) {
                    getSetupClient().onHotspotCredentialsRetrievalCompleted(getSetupState(), new ResultDetail(getType(), "ok"));
                }
                break;

            case 1:
                // Annuler la tâche en cours
                if (mCurrentTask != null) {
                    mCurrentTask.cancel(true);
                }

                if (getSetupClient() != null) {
                    getSetupClient().onHotspotCredentialsRetrievalCompleted(getSetupState(), new ResultDetail(getType(), "request_error"));
                }
                break;

            case 2:
                if (getSetupClient() != null) {
                    getSetupClient().onHotspotCredentialsRetrievalCompleted(getSetupState(), new ResultDetail(getType(), getSetupError()));
                }
                break;

            default:
               isProcessed = false;
        }

        // Effacer le handle de tâche
        mCurrentTask = null;

        return isProcessed;
    }

    @Override
    protected boolean processLogonMessage(final int msg) {
        // Message 0 reports SUCCESS, message 1 cancels the task and reports HOTSPOT_AUTH_TIMEOUT,
        // and message 2 reports HOTSPOT_AUTH_KO with the current authentication error. A missing
        // client only skips the callback.
        boolean isProcessed = true;

        switch (msg) {
            case 0:
                OLog.v(TAG, "AuthenticationComplete: MESSAGE_SUCCESS");

                // Reporter le succès
                if (getAuthenticationClient() != null) {
                    getAuthenticationClient().onAuthenticationComplete(ConnectionResult.SUCCESS, null);
                }
                break;

            case 1:
                OLog.d(TAG, "AuthenticationComplete: MESSAGE_TIMEOUT");

                // Annuler la tâche en cours
                if (mCurrentTask != null) {
                    mCurrentTask.cancel(true);
                }

                // Reporter la d'expiration sur délai
                if (getAuthenticationClient() != null) {
                    getAuthenticationClient().onAuthenticationComplete(ConnectionResult.HOTSPOT_AUTH_TIMEOUT, null);
                }
                break;

            case 2:
                OLog.d(TAG, "AuthenticationComplete: MESSAGE_ERROR (" + getAuthenticationError() + ")");

                // Reporter l'erreur
                if (getAuthenticationClient() != null) {
                    getAuthenticationClient().onAuthenticationComplete(ConnectionResult.HOTSPOT_AUTH_KO, new ResultDetail(getType(), getAuthenticationError()));
                }
                break;

            default:
                isProcessed = false;
        }

        // Effacer le handle de tâche
        mCurrentTask = null;
        return isProcessed;
    }

    @Override
    protected boolean processLogoutMessage(final int msg) {
        // Only code 0 calls onLogoutComplete. Both branches clear the task handle.
        if (msg == 0) {

            // Reporter le succès
            if (getAuthenticationClient() != null) {
                getAuthenticationClient().onLogoutComplete();
            }
            mCurrentTask = null;
            return true;
        } else {
            // Effacer le handle de tâche
            mCurrentTask = null;
            return false;
        }
    }

    /**
     * Analyser la réponse obtenue à partir du serveur pour l'authentification.
     *
     * @param wisprResponse un objet WISPr représentant la réponse obtenue
     */
    private void setAuthenticationError(WISPrV10Response wisprResponse){
        // The error starts as "request_error" and stays so for a null response or an empty reply
        // message. Examples: "5;busy" gives "ckit.ar39", and "7;x" gives the whole reply as the
        // error. "abc;x", a reply with no ';' and ";x" all give "ckit.error.unknown".
        int errorType = WASSUP_UNKNOWN;
        setAuthenticationError("request_error");

        if(wisprResponse != null) {
            String replyMessage = wisprResponse.getReplyMessage();
            if(!TextUtils.isEmpty(replyMessage)) {
                // The delimiter must be at index 1 or later, so at least one character comes
                // before ';'.
                int delim = wisprResponse.getReplyMessage().indexOf(';');

                if(delim > 0) {
                    try {
                        int errorValue = Integer.parseInt(replyMessage.substring(0, delim));
                        errorType = errorValue;
                    } catch (NumberFormatException e) {
                        OLog.d(TAG, "setAuthenticationError() - Error parsing failed = " + replyMessage);
                    }
                }

                if(errorType != WASSUP_UNKNOWN) {
                    switch (errorType) {
                        case WASSUP_OK:
                            setAuthenticationError("ok");
                            break;

                        case WASSUP_DEFAULT:
                            setAuthenticationError("ckit.default");
                            break;

                        case WASSUP_FAILURE:
                            setAuthenticationError("ckit.service.control.failure");
                            break;

                        case WASSUP_NOT_ACTIVATED:
                            // The account is persisted as DENIED with setup error "unauthorized",
                            // so later logon attempts stop at checkLogonPreconditions.
                            setSetupState(SetupState.DENIED);
                            setSetupError("unauthorized");
                            setAuthenticationError("ckit.service.not.activate");
                            save();
                            break;

                        case WASSUP_ACCOUNT_NOT_FOUND:

                            setAuthenticationError("ckit.ar38");
                            break;

                        case WASSUP_ACCOUNT_BUSY:
                            setAuthenticationError("ckit.ar39");
                            break;

                        case WASSUP_OVERLOAD:
                            setAuthenticationError("ckit.ar40");
                            break;

                        default:
                            // A code that parses but is not listed above makes the raw reply
                            // message itself the error key.
                            setAuthenticationError(replyMessage);
                    }
                } else {
                    setAuthenticationError("ckit.error.unknown");
                }
            }
        }
    }
}
