/*
 * Holds the shared state and persistence for one account kind (Type): setup state, login,
 * password, logoff URL and the last error strings, while subclasses supply setup, logon and
 * logout. Values live in a per-type private SharedPreferences file. Login and password are
 * encrypted by SecureDataHelper under a key read from a separate global settings file. load() and
 * save() require a PUID before touching the file. Background work such as AuthenticateTask posts
 * results to a Handler on the main looper, whose callback routes each message kind to the matching
 * abstract process method, and the *Async methods refuse to start while AuthenticationManager
 * reports busy.
 */
package com.orange.orangeconnect.lib.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.utilities.PuidManager;
import com.orange.orangeconnect.lib.utilities.SecureDataHelper;
import com.orange.orangeconnect.loggerlib.OLog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Authentication class defines base methods for account setup, logon and logout.
 */
public abstract class Authentication {

    /**
     * Used as Message.what values so the handler callback can route each message to the setup,
     * logon or logout processor.
     */
    static final int MESSAGE_TYPE_SETUP = 1;
    static final int MESSAGE_TYPE_LOGON = 2;
    static final int MESSAGE_TYPE_LOGOUT = 3;

    /**
     * The constant name is appended to the preferences file name, so each type keeps its own
     * stored settings; UNKNOWN gets no file.
     */
    public static enum Type {
        UNKNOWN,
        OM,
        OI,
        PASS
    }

    /**
     * Stored by name under SETUP_STATE_KEY and read back with valueOf, so renaming a constant
     * breaks reading states already saved.
     */
    public static enum SetupState {
        NOT_DONE,
        IN_PROGRESS,
        TO_BE_CONFIRMED,
        GRANTED,
        DENIED
    }

    /**
     * Result codes carried in Message.arg1; AuthenticateTask sends TIMEOUT after a 30 s delay and
     * SUCCESS or ERROR when logon finishes, removing the pending timeout once logon returns.
     */
    static final int MESSAGE_SUCCESS = 0;
    static final int MESSAGE_TIMEOUT = 1;
    static final int MESSAGE_ERROR = 2;
    static final int MESSAGE_CANCELLED = 3;
    private static final String TAG = Authentication.class.getSimpleName();
    protected static final String ACCOUNT_TYPE_KEY = "accountType";
    public static final String ACCOUNT_LOGIN_KEY = "accountLogin";
    public static final String ACCOUNT_PASSWORD_KEY = "accountPassword";
    protected static final String LAST_LOGOFF_URL_KEY = "lastLogoffUrl";
    protected static final String SETUP_STATE_KEY = "setupState";
    protected static final String LAST_SETUP_ERROR_KEY = "lastSetupError";
    /**
     * Names the entry holding the encryption key, which is kept in the global settings file rather
     * than in the per-type file.
     */
    protected static final String SECURE_RANDOM_KEY = "secure.random.key";
    private static final String AUTHENTICATION_FILENAME = "AuthSettings";

    // Context
    private final Context mContext;
    // Type
    private final Type mType;
    // State
    private SetupState mSetupState = SetupState.NOT_DONE;
    // Authentication data
    private String mLogin;
    private String mPassword;
    private String mLastLogoffUrl;
    /**
     * Error strings start as "ok"; setupAsync resets the setup error to "ok" each time it is
     * allowed to start.
     */
    private String mLastSetupError = "ok";
    private String mLastAuthenticationError = "ok";
    // Specific clients
    private ICredentialManagerClient mSetupClient;
    private IAuthenticatorClient mAuthClient;
    // Operations management
    private final Handler.Callback mMessageReceiver = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for an unknown what lets the Handler fall back to its own
            // handleMessage.
            switch (msg.what) {
                case MESSAGE_TYPE_SETUP:
                    return processSetupMessage(msg.arg1);

                case MESSAGE_TYPE_LOGON:
                    return processLogonMessage(msg.arg1);

                case MESSAGE_TYPE_LOGOUT:
                    return processLogoutMessage(msg.arg1);

                default:
                    break;

            }
            return false;
        }
    };
    /**
     * Built on the main looper in the constructor, so the process*Message methods run on the main
     * thread whichever thread posts.
     */
    private final Handler mHandler;

    public static SharedPreferences getPreferences(Context context, Type type) {
        if (context == null) {
            return null;
        }
        if (type == Type.UNKNOWN) {
            return null;
        }
        // For example Type.OM maps to the file "AuthSettingsOM"; getSetupState and getLogin filter
        // out a null type before calling this.
        return context.getSharedPreferences(AUTHENTICATION_FILENAME + type.name(), Context.MODE_PRIVATE);
    }

    protected static SharedPreferences getGlobalSettingsPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE);
    }

    public static SetupState getSetupState(Context context, Type type) {
        if (context == null) {
            return null;
        }
        if (type == null || type == Type.UNKNOWN) {
            return null;
        }
        SharedPreferences prefs = getPreferences(context, type);
        if (prefs == null) {
            return null;
        }
        // An absent entry reads as NOT_DONE; a stored string that is not a constant name makes
        // valueOf throw IllegalArgumentException.
        return SetupState.valueOf(prefs.getString(SETUP_STATE_KEY, SetupState.NOT_DONE.name()));
    }

    public static boolean resetConfiguration(Context context, Type type) {
        OLog.v(TAG, "resetConfiguration() - " + type);
        SharedPreferences prefs = getPreferences(context, type);
        if (prefs == null) {
            return false;
        }
        // Wipes every key of this type's file, including stored credentials. The Editor applies
        // clear() before the puts at commit, so the NOT_DONE state written next survives.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString(SETUP_STATE_KEY, SetupState.NOT_DONE.name());
        return editor.commit();
    }

    public static String getLogin(Context context, Type type) {
        if (context == null) {
            return null;
        }
        if (type == null || type == Type.UNKNOWN) {
            return null;
        }
        SharedPreferences prefs = getPreferences(context, type);
        if (prefs == null) {
            return null;
        }
        String login = prefs.getString(ACCOUNT_LOGIN_KEY, null);
        // The key comes from the global settings file, the same one save() uses to encrypt.
        return SecureDataHelper.decryptWithSecureRandomKey(getGlobalSettingsPreferences(context).getString(SECURE_RANDOM_KEY, null), login);
    }

    public static boolean invalidate(Context context, Type type) {
        SharedPreferences prefs = getPreferences(context, type);
        if (prefs == null) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // Same wipe as resetConfiguration but marks the account DENIED; the in-memory state of a
        // live instance is left unchanged.
        editor.putString(SETUP_STATE_KEY, SetupState.DENIED.name());
        return editor.commit();
    }

    protected Authentication(Context context, Type type) {
        // The application context keeps this object from holding on to the caller's Activity or
        // Service.
        mContext = context.getApplicationContext();
        mType = type;
        mHandler = new Handler(Looper.getMainLooper(), mMessageReceiver);
    }

    protected Context getContext() {
        return mContext;
    }

    public Type getType() {
        return mType;
    }

    Handler getHandler() {
        return mHandler;
    }

    public SetupState getSetupState() {
        return mSetupState;
    }

    public boolean isGranted() {
        return mSetupState == SetupState.GRANTED;
    }

    protected void setSetupState(SetupState setupState) {
        OLog.v(TAG, "setSetupState() - " + setupState);
        mSetupState = setupState;
    }

    protected void saveSetupState(SetupState setupState) {
        SharedPreferences prefs = getPreferences(getContext(), getType());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SETUP_STATE_KEY, setupState.name());
        // Memory changes only if the write commits, so this method never leaves the in-memory
        // state ahead of the file.
        if (editor.commit()) {
            setSetupState(setupState);
        }
    }

    public String getLogin() {
        return mLogin;
    }

    public void setLogin(String login) {
        mLogin = login;
    }

    /**
     * These final setters are used by load() and resetConfiguration(), so a subclass override of
     * setLogin or setPassword is not run when stored values are restored or cleared.
     */
    protected final void internalSetLogin(String login) {
        mLogin = login;
    }

    protected String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    protected final void internalSetPassword(String password) {
        mPassword = password;
    }

    protected String getLogoffUrl() {
        return mLastLogoffUrl;
    }

    protected void setLogoffUrl(String logoffUrl) {
        mLastLogoffUrl = logoffUrl;
        OLog.v(TAG, "setLogoffUrl() - " + mLastLogoffUrl);
    }

    protected ICredentialManagerClient getSetupClient() {
        return mSetupClient;
    }

    public void setSetupClient(ICredentialManagerClient setupClient) {
        mSetupClient = setupClient;
    }

    protected IAuthenticatorClient getAuthenticationClient() {
        return mAuthClient;
    }

    public void setAuthenticationClient(IAuthenticatorClient authenticationClient) {
        mAuthClient = authenticationClient;
    }

    protected void saveLogoffUrl(String logoffUrl) {
        // Null or empty URLs are ignored. Otherwise memory is updated first, and then only this
        // key is written, without clearing the other stored values as save() does.
        if (TextUtils.isEmpty(logoffUrl)) {
            return;
        }
        setLogoffUrl(logoffUrl);
        SharedPreferences prefs = getPreferences(getContext(), getType());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_LOGOFF_URL_KEY, logoffUrl);
        editor.commit();
    }

    public boolean isAccountSet() {
        // Both must be non-empty; a login with an empty password counts as not set.
        return !TextUtils.isEmpty(mLogin) && !TextUtils.isEmpty(mPassword);
    }

    public boolean resetConfiguration() {
        // Clears memory and then calls save(), which wipes the file and rewrites NOT_DONE plus
        // whatever saveSpecific adds; the error strings are kept.
        setSetupState(SetupState.NOT_DONE);
        setLogoffUrl(null);
        internalSetLogin(null);
        internalSetPassword(null);
        return save();
    }

    public boolean invalidate() {
        return invalidate(getContext(), getType());
    }

    public String getSetupError() {
        return mLastSetupError;
    }

    protected void setSetupError(String setupError) {
        OLog.v(TAG, "setSetupError() - " + setupError);
        mLastSetupError = setupError;
    }

    public String getAuthenticationError() {
        return mLastAuthenticationError;
    }

    protected void setAuthenticationError(String authenticationError) {
        mLastAuthenticationError = authenticationError;
    }

    public boolean setupAsync() {
        // The busy flag is set by AuthenticateTask before it starts and cleared when it finishes
        // or is cancelled. While it is up, this returns false with the error "busy"; true means
        // the caller may start its work.
        if (AuthenticationManager.getInstance().isBusy()) {
            setSetupError("busy");
            return false;
        }
        setSetupError("ok");
        return true;
    }

    public boolean logonAsync() {
        if (AuthenticationManager.getInstance().isBusy()) {
            setAuthenticationError("busy");
            return false;
        }
        // Unlike setupAsync, the previous authentication error is left unchanged when starting is
        // allowed.
        return true;
    }

    public boolean logoutAsync() {
        if (AuthenticationManager.getInstance().isBusy()) {
            setAuthenticationError("busy");
            return false;
        }
        return true;
    }

    protected abstract boolean checkSetupPreconditions();

    /**
     * Package-private because AuthenticateTask calls it on its background thread; logon() runs
     * there only after these preconditions pass and after up to three DNS checks.
     */
    abstract boolean checkLogonPreconditions();

    protected abstract boolean setup();

    abstract boolean logon();

    abstract boolean logout();

    protected abstract boolean finishSetup();

    protected abstract boolean processSetupMessage(int code);

    protected abstract boolean processLogonMessage(int code);

    protected abstract boolean processLogoutMessage(int code);

    protected boolean load() {
        SharedPreferences prefs = getPreferences(getContext(), getType());
        if (prefs == null) {
            return false;
        }
        // Check puid
        String guid = PuidManager.getPuid(getContext());
        // Without a PUID nothing is loaded, and the in-memory fields keep their previous values.
        if (guid == null) {
            return false;
        }
        setSetupState(SetupState.valueOf(prefs.getString(SETUP_STATE_KEY, SetupState.NOT_DONE.name())));
        String login = prefs.getString(ACCOUNT_LOGIN_KEY, null);
        if (login != null) {
            // An absent entry sets the field to null, so values from an earlier load do not
            // survive.
            internalSetLogin(SecureDataHelper.decryptWithSecureRandomKey(getSecureRandomKey(), login));
        } else {
            internalSetLogin(null);
        }
        String password = prefs.getString(ACCOUNT_PASSWORD_KEY, null);
        if (password != null) {
            internalSetPassword(SecureDataHelper.decryptWithSecureRandomKey(getSecureRandomKey(), password));
        } else {
            internalSetPassword(null);
        }
        // Unlike login and password, the logoff URL is stored and read as plain text.
        mLastLogoffUrl = prefs.getString(LAST_LOGOFF_URL_KEY, null);
        // Subclass fields are read from the same file after the common ones.
        loadSpecific(prefs);
        OLog.v(TAG, "loaded() - " + toString());
        return true;
    }

    protected abstract boolean loadSpecific(SharedPreferences prefs);

    public boolean save() {
        OLog.v(TAG, "save() - " + toString());
        SharedPreferences prefs = getPreferences(getContext(), getType());
        if (prefs == null) {
            return false;
        }
        // Check puid
        String guid = PuidManager.getPuid(getContext());
        if (guid == null) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // clear() is applied first at commit, so any key not put again here, such as an empty
        // login, is removed, and one commit writes the whole record.
        editor.clear();
        editor.putString(SETUP_STATE_KEY, getSetupState().name());
        if (!TextUtils.isEmpty(getLogin())) {
            editor.putString(ACCOUNT_LOGIN_KEY, SecureDataHelper.encryptWithSecureRandomKey(getSecureRandomKey(), getLogin()));
        }
        if (!TextUtils.isEmpty(getPassword())) {
            editor.putString(ACCOUNT_PASSWORD_KEY, SecureDataHelper.encryptWithSecureRandomKey(getSecureRandomKey(), getPassword()));
        }
        if (!TextUtils.isEmpty(mLastLogoffUrl)) {
            editor.putString(LAST_LOGOFF_URL_KEY, mLastLogoffUrl);
        }
        // Subclass entries go into the same editor, so common and specific values are committed
        // together.
        saveSpecific(editor);
        return editor.commit();
    }

    protected abstract boolean saveSpecific(SharedPreferences.Editor editor);

    protected String getSecureRandomKey() {
        // Returns null when the global file holds no key yet.
        return getGlobalSettingsPreferences(getContext()).getString(SECURE_RANDOM_KEY, null);
    }

    protected boolean testLoginUrl(String loginUrl) {
        boolean result = !TextUtils.isEmpty(loginUrl);
        URL url;
        try {
            // An empty or protocol-less string throws here, so the result ends up false through
            // the catch.
            url = new URL(loginUrl);

            // Host
            String host = url.getHost();
            if (!TextUtils.isEmpty(host)) {
                String[] hostSeg = TextUtils.split(host, "\\.");
                // Index of the last host label; zero means a single-label host such as
                // "localhost", which is rejected.
                int hostSegLength = hostSeg.length - 1;
                if (hostSegLength > 0) {

                    // Protocol
                    if (!"https".equals(url.getProtocol())) {
                        result = false;
                    }

                    // Domain
                    if (result) {
                        result = "orange".equals(hostSeg[hostSegLength - 1]);
                        if (result) {
                            String[] allowedHosts = {"fr", "com"};
                            for (String allowedHost : allowedHosts) {
                                if (allowedHost.equals(hostSeg[hostSegLength])) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    }
                } else {
                    result = false;
                }
            } else {
                // no host
                result = false;
            }
        } catch (MalformedURLException e) {
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        // Includes type, setup state, setup error and login; load() and save() log this string.
        return "Authentication [" +
                "type: " + getType() +
                ",setupState: " + getSetupState() +
                ",setupError: " + getSetupError() +
                ",login: " + getLogin() + "]";
    }
}
