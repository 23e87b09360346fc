package com.orange.orangeconnect.lib.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.authentication.wispr.WISPrProtocolV10;
import com.orange.orangeconnect.lib.authentication.wispr.WISPrV10Response;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.IConfirmationListener;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Authentication implementation of the opt-in pass authentication.
 */
public final class PassAuthentication extends Authentication {

    static final String TAG = PassAuthentication.class.getSimpleName();

    /**
     * Asynchronous task.
     */
    private AsyncTask<Void, ?, ?> mCurrentTask;

    /**
     * Constructor.
     */
    public PassAuthentication(Context context) {
        super(context, Authentication.Type.PASS);

        // Load credentials if they exist
        load();
    }

    /**
     * The state is updated before super.setLogin(), so getLogin() still returns the old login for
     * the comparison.
     */
    @Override
    public void setLogin(String login) {
        // At first set, the account now needs to be confirmed before continuing
        if (getSetupState() == SetupState.NOT_DONE) {
            // An empty first login leaves the state NOT_DONE.
            if (!TextUtils.isEmpty(login)) {
                setSetupState(SetupState.IN_PROGRESS);
            }
        } else {
            // A changed login restarts the setup, unless it is already in progress
            if (getSetupState() != SetupState.IN_PROGRESS && !TextUtils.equals(login, getLogin())) {
                setSetupState(SetupState.IN_PROGRESS);
            }
        }
        super.setLogin(login);
    }

    @Override
    public void setPassword(String password) {
        // A changed password restarts a done setup, unless it is already in progress
        if (getSetupState() != SetupState.NOT_DONE
                && getSetupState() != SetupState.IN_PROGRESS
                && !TextUtils.equals(password, getPassword())) {
            setSetupState(SetupState.IN_PROGRESS);
        }
        super.setPassword(password);
    }

    @Override
    protected boolean checkSetupPreconditions() {
        // Nothing to do
        return true;
    }

    @Override
    public boolean setupAsync() {
        OLog.v(TAG, "setupAsync()");

        // Should we do anything?
        if (!super.setupAsync()) {
            return false;
        }

        // Run the setup later on the handler thread
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                setup();
            }
        });

        return true;
    }

    @Override
    protected boolean setup() {
        // Test if the setup can succeed at this point (i.e. if the account is not empty);
        // - do not set the state to granted (the credentials still need to be confirmed)
        // - report the result asynchronously
        final boolean result = isAccountSet();

        // TO_BE_CONFIRMED, not GRANTED: only a successful logon grants the account.
        if (result) {
            // Mark the credentials as to be confirmed
            setSetupState(SetupState.TO_BE_CONFIRMED);
        } else {
            // No credentials
            setSetupError("no_credentials");
        }

        // Save the setup regardless of the result
        save();

        // The result goes out in a second post, so the client hears about it after setup() has
        // returned and the state is saved.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    processSetupMessage(0);
                } else {
                    processSetupMessage(2);
                }
            }
        });

        // Always true. A failure is reported through processSetupMessage(2), not through this
        // return value.
        return true;
    }

    @Override
    protected boolean finishSetup() {
        // Nothing to do
        return true;
    }

    @Override
    public boolean logonAsync() {
        OLog.v(TAG, "logonAsync()");

        // Verify preconditions
        if (!super.logonAsync()) {
            return false;
        }

        // Announce ourselves as being busy
        AuthenticationManager.getInstance().setBusyFlag(true);

        if (checkLogonPreconditions()) {
            // Ask user the confirmation (must be asynchronous)
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    askLogonConfirmation();
                }
            });
        } else {
            // Connection is not busy any longer
            AuthenticationManager.getInstance().setBusyFlag(false);

            // Report the error
            getHandler().sendMessage(Message.obtain(getHandler(), 2, 2, 0));
        }

        return true;
    }

    @Override
    protected boolean checkLogonPreconditions() {
        // Check credentials
        if (getSetupState() == SetupState.DENIED || !isAccountSet()) {
            setAuthenticationError("AR2");
            return false;
        }

        return true;
    }

    /**
     * Confirm the logon operation if it is confirmed from the user
     */
    void processLogonConfirmation(boolean confirmed) {
        OLog.v(TAG, "processLogonConfirmation()");

        // Runs from the confirmation listener with the user's answer.
        if (confirmed) {
            setAuthenticationError("DEFAULT");

            // Then authenticate and report the operating result
            mCurrentTask = new AuthenticateTask(this);
            mCurrentTask.execute();
        } else {
            // On cancel the error is set to NO_ERROR, so the cancelled report carries "ok" as its
            // detail.
            setAuthenticationError(ResultDetail.NO_ERROR);

            // On cancel, just notify that the operation has been canceled
            Message message = Message.obtain(getHandler(), 2, 3, 0);
            getHandler().sendMessage(message);
        }

        // Connection is not busy any longer
        AuthenticationManager.getInstance().setBusyFlag(false);
    }

    @Override
    protected boolean logon() {
        OLog.v(TAG, "logon()");

        // Prepare logon
        WISPrProtocolV10 wisprProtocol = new WISPrProtocolV10();
        setAuthenticationError(ResultDetail.NO_ERROR);

        // Retrieve login info from the hotspot
        WISPrV10Response loginInfo = wisprProtocol.getLoginInfo();
        String url = loginInfo.getUrl();

        // Do we have a logon URL?
        if (loginInfo.getResponseCode() == 0 && !TextUtils.isEmpty(url)) {
            if (!testLoginUrl(url)) {
                setAuthenticationError(ResultDetail.REQUEST_ERROR);
                return false;
            }

            Map<String, String> params = new HashMap<String, String>(2);

            // Add the user name
            params.put("UserName", getLogin() + "@acme.example");

            // Add the password
            params.put("Password", getPassword());

            // Try to log
            WISPrV10Response response = wisprProtocol.logon(url, params);

            OLog.d(TAG, "Authentication reply = " + response);
            // 50: login succeeded
            if (response.getResponseCode() != 50) {
                // An empty reply message falls back to "DEFAULT", so the client always gets a
                // detail.
                String details = response.getReplyMessage();
                if (TextUtils.isEmpty(details)) {
                    details = "DEFAULT";
                }
                setAuthenticationError(details);
                // AR2 or AR3, in any case, marks the account DENIED and saves it.
                // checkLogonPreconditions() then refuses logons until a changed login or password
                // moves the state back to IN_PROGRESS.
                if ("AR2".equalsIgnoreCase(details) || "AR3".equalsIgnoreCase(details)) {
                    setSetupState(SetupState.DENIED);
                    setSetupError("unauthorized");
                    save();
                }
                return false;
            }

            // Update setup state if we are waiting on a confirmation
            if (getSetupState() == SetupState.GRANTED) {
                // Save logoff data
                saveLogoffUrl(response.getUrl());
            } else {
                // Save logoff data, then update setup state and save all
                saveLogoffUrl(response.getUrl());
                setSetupState(SetupState.GRANTED);
                save();
            }
        } else {
            // Code -1 (no answer) counts as already logged on and returns success.
            if (loginInfo.getResponseCode() == -1) {
                // There's no answer to the request: assume the user is already logged
            } else {
                setAuthenticationError(ResultDetail.REQUEST_ERROR);
                return false;
            }
        }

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
        WISPrV10Response reponse = wisprProtocol.logout(getLogoffUrl(), null);
        return (reponse.getResponseCode() == 150);
    }

    @Override
    protected boolean loadSpecific(SharedPreferences pref) {
        // Only load specific error
        setSetupError(pref.getString("lastSetupError", ResultDetail.NO_ERROR));

        return true;
    }

    @Override
    protected boolean saveSpecific(SharedPreferences.Editor editor) {
        // Save specific error
        editor.putString("lastSetupError", getSetupError());

        return true;
    }

    @Override
    protected boolean processSetupMessage(int code) {
        switch (code) {
            // Setup messages never touch mCurrentTask, because setup runs without a task.
            case 0: // success
                // Skip save on success: save is already done in setup()

                // Notify client
                if (getSetupClient() != null) {
                    getSetupClient().onHotspotCredentialsRetrievalCompleted(getSetupState(), new ResultDetail(getType(), ResultDetail.NO_ERROR));
                }
                break;

            case 2: // error
                // Skip save on failure: save is already done in setup()

                // Notify client
                if (getSetupClient() != null) {
                    getSetupClient().onHotspotCredentialsRetrievalCompleted(getSetupState(), new ResultDetail(getType(), getSetupError()));
                }
                break;

            // Code 1 (timeout) is not handled here, since setup posts only 0 or 2.
            default:
                // Unrecognized operation
                return false;
        }

        // Completed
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
                    getAuthenticationClient().onAuthenticationComplete(ConnectionResult.HOTSPOT_AUTH_KO,
                            new ResultDetail(getType(), getAuthenticationError()));
                }
                break;

            case 3:
                OLog.d(TAG, "AuthenticationComplete: MESSAGE_CANCELLED");

                // Notify client
                if (getAuthenticationClient() != null) {
                    getAuthenticationClient().onAuthenticationComplete(ConnectionResult.CANCELLED,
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
        // Notify the client
        if (getAuthenticationClient() != null) {
            getAuthenticationClient().onLogoutComplete();
        }

        mCurrentTask = null;

        return true;
    }

    /**
     * Ask for the logon confirmation
     */
    void askLogonConfirmation() {
        OLog.v(TAG, "askLogonConfirmation()");

        // Ask for display
        getAuthenticationClient().isLogonConfirmed(getType(), new IConfirmationListener() {
            @Override
            public void onConfirmAction(boolean confirmed) {
                processLogonConfirmation(confirmed);
            }
        });
    }
}
