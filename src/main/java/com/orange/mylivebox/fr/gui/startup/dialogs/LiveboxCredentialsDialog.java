/*
 * Shows a full-screen password prompt as a retained dialog fragment and reports the result to one
 * registered listener: OK with the typed password and remember-me choice, cancel, forgotten
 * password, or fingerprint success. Callers set values through init and the setters before the
 * dialog is built. onCreateDialog first restores values that onDestroyView saved in mSavedState,
 * then inflates the layout and wires the buttons, password field and switch. When a wait time is
 * set, a main-thread Handler ticks once per second and keeps the field, the switch and OK disabled
 * until the count reaches zero. On API 23 and above, when requested, a fingerprint sub-dialog is
 * offered, and a broadcast receiver shows its entry point again once the system lockout resets.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;
import com.orange.mylivebox.fr.gui.common.dialogs.AuthenticateWithFingerPrintDialog;
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside;
import com.orange.tools.logger.Logger;

import java.util.concurrent.TimeUnit;

public final class LiveboxCredentialsDialog extends AppCompatDialogFragment implements View.OnClickListener {
    private static final String LOG_TAG = LiveboxCredentialsDialog.class.getCanonicalName();

    /**
     * Broadcast action that makes mFingerPrintLockoutResetReceiver show the fingerprint container
     * again after the lockout ends; the receiver is registered in onCreateDialog.
     */
    private static final String ACTION_LOCKOUT_RESET = "com.android.server.fingerprint.ACTION_LOCKOUT_RESET";

    private GrdTextViewWithImagesInside mMessageTextView = null;
    private TextInputLayout mPasswordWrapper = null;
    private EditText mPasswordEditText = null;
    private TextView mAuthenticationSecurityWaitErrorTextView = null;
    private SwitchCompat mRememberMeOptionCheckBox = null;
    private TextView mPasswordForgottenButton = null;
    private Button mOkButton = null;
    private View mFingerPrintContainer = null;

    private LiveboxCredentialsDialogListener mListener = null;

    /**
     * Message shown above the field. It is kept across recreation because the fragment instance is
     * retained, not because loadValues reads it back.
     */
    private int mMessageResource = R.string.lb_credentials__message__label;
    private boolean mShowAuthenticationErrorMessage = false;
    /**
     * Initial field text; setPassword turns null into "" so length checks and setSelection never
     * see null.
     */
    private String mPassword = "";
    private boolean mRememberMeOption = true;
    private String mTitle;

    // This bundle is used to save dialog values between two screen orientations.
    private final Bundle mSavedState = new Bundle();

    // Set when dismiss() is called while the dialog cannot be closed yet;
    // the dialog is then closed when it is resumed
    private boolean mShoudlBeDismissed = false;
    // Corresponds to the number of seconds to wait before being authorized to enter a password in order to authenticate again
    private int mWaitTime = 0;
    /**
     * Seconds left in the running lock countdown. While it is above zero, the text watcher keeps
     * OK and the switch disabled whatever the text length.
     */
    private int mLockCountDown = 0;
    /**
     * Bound to the main looper so countdown ticks touch views on the UI thread;
     * launchGUILockProgressTimer clears it first so that two countdowns never run at once.
     */
    private final Handler mLockHandler = new Handler(Looper.getMainLooper());

    /**
     * OK is enabled only when the text length is at least this value; with 0, even an empty field
     * enables OK.
     */
    private int mMinPasswordLength = 0;

    private boolean mShowFingerPrint = false;

    private AuthenticateWithFingerPrintDialog mAuthenticateWithFingerPrintDialog = null;
    /**
     * Guards unregisterReceiver so it runs at most once per registration, because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mIsFingerPrintReceiverRegistered = false;

    /**
     * The remember-me switch is enabled only once at least one character has been typed.
     */
    private final static int MIN_LENGHT_TO_ENABLE_REMEMBERME_SWITCH = 1;

    //Name saved bundle keys
    private final static String SAVE_STATE_MESSAGE = "message";
    private final static String SAVE_STATE_PASSWORD = "currentPassword";
    private final static String SAVE_STATE_REMEMBER_ME_OPTION = "rememberMe";
    private final static String SAVE_STATE_AUTHENTICATION_ERROR_VISIBILITY = "showAuthenticationError";
    private final static String SAVE_STATE_WAIT_TIME = "waitTimeValue";


    /**
     * Must be called before the dialog is created, since onCreateDialog reads these fields. A
     * non-empty mSavedState then overrides the password, remember-me and error values.
     */
    public void init(String password, boolean rememberMe, boolean displayError, int minPasswordLength, String title, boolean showFingerPrint) {
        mPassword = password;
        mRememberMeOption = rememberMe;
        mShowAuthenticationErrorMessage = displayError;
        mMinPasswordLength = minPasswordLength;
        mTitle = title;
        mShowFingerPrint = showFingerPrint;
    }

    //<editor-fold desc="LifeCycle">
    //--------------------------------------------------------------------------------------------
    // LifeCycle
    //--------------------------------------------------------------------------------------------

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.v(LOG_TAG, "Create a new LiveboxCredentialsDialog");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.GrdDialogStyle_FullScreen);

        // A retained instance keeps its fields and mSavedState across configuration changes, which
        // is what lets loadValues restore values after rotation.
        setRetainInstance(true);
        // Runs before the views are built, because setPassword, setRememberMeOptionValue and
        // showAuthenticationErrorMessage below read the restored fields.
        loadValues();

        // Create Gui
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_credentials_livebox, (ViewGroup) getView(), false);

        //TITLE HEADER TEXT

        if (mTitle != null && mTitle.length() > 0) {
            TextView textViewHeader = dialogView.findViewById(R.id.credentials_header);

            if (textViewHeader != null) {
                textViewHeader.setText(mTitle);
            }
        }

        // Message TextView
        mMessageTextView = dialogView.findViewById(R.id.dialog_credentials__message);
        // Applies the message now that the view exists; a call made before this point only stored
        // the id.
        setMessageResource(mMessageResource);


        //OK button
        mOkButton = dialogView.findViewById(R.id.dialog_credentials__ok_button);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss may only set the deferred flag when the state is saved, but the listener
                // is still notified right away.
                dismiss();
                notifyValidationToListener();
            }
        });

        //Cancel button
        Button cancelButton = dialogView.findViewById(R.id.dialog_credentials__cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                notifyCancellationToListener();
            }
        });

        // Password EditText
        mPasswordWrapper = dialogView.findViewById(R.id.dialog_credentials__password_wrapper);
        mPasswordEditText = dialogView.findViewById(R.id.dialog_credentials__password);
        // Called before the text watcher is attached, so setting the initial text does not clear
        // the error flag through onTextChanged.
        setPassword(mPassword);
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME Done validates only when the length reaches the minimum. Returning false
                // does not consume the action, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE && mPasswordEditText.length() >= mMinPasswordLength) {
                    dismiss();
                    notifyValidationToListener();
                }
                return false;
            }
        });
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with a minimum of 8 and 7 characters typed, OK stays disabled; with
                // 8 it enables, unless a countdown is running.
                mOkButton.setEnabled(mLockCountDown <= 0 && mPasswordEditText.length() >= mMinPasswordLength);

                //check remember me option state
                mRememberMeOptionCheckBox.setEnabled(mLockCountDown <= 0 && mPasswordEditText.length() >= MIN_LENGHT_TO_ENABLE_REMEMBERME_SWITCH);

                // Any edit clears the wrong-password error, both on screen and in the flag that
                // onDestroyView saves.
                showAuthenticationErrorMessage(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Applies the error flag from init or saved state after the watcher is attached, so the
        // flag is not reset.
        showAuthenticationErrorMessage(mShowAuthenticationErrorMessage);

        // Authentication Security wait error TextView
        mAuthenticationSecurityWaitErrorTextView = dialogView.findViewById(R.id.dialog_credentials__authentication_security_wait_error);

        // Remember me switch view
        mRememberMeOptionCheckBox = dialogView.findViewById(R.id.dialog_credentials_remember_me);
        if (mRememberMeOptionCheckBox != null) {
            // onClick acts only on the forgotten-password id, so a click here just toggles the
            // switch.
            mRememberMeOptionCheckBox.setOnClickListener(this); // intercept click event
        }
        // Restores the checked state; the switch's enabled state is set by the watcher and
        // lockGUIAndShowWaitError.
        setRememberMeOptionValue(mRememberMeOption);

        // Forgotten password button
        mPasswordForgottenButton = dialogView.findViewById(R.id.dialog_credentials__password_forgotten_button);
        if (mPasswordForgottenButton != null) {
            mPasswordForgottenButton.setOnClickListener(this);
        }

        // Fingerprint
        mFingerPrintContainer = dialogView.findViewById(R.id.dialog_credentials__fingerprint_container);

        if (mFingerPrintContainer != null) {
            // The AuthenticateWithFingerPrintDialog is only used on SDK 23+ to display dialog for authentication with fingerprint
            if (mShowFingerPrint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Tints the icon so it appears clickable; skipped when the fragment has no
                // context.
                ImageView iconImage = dialogView.findViewById(R.id.dialog_credentials__fingerprint_image);
                if (iconImage != null && getContext() != null) {
                    iconImage.setImageTintList(ContextCompat.getColorStateList(getContext(),
                            R.color.fingerprint_clickable_icon));
                }

                mFingerPrintContainer.setVisibility(View.VISIBLE);
                // when you click the fingerprint icon, fingerprint authentication dialog is directly displayed
                mFingerPrintContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showFingerPrintAuthenticationDialog();
                    }
                });
                // displays the fingerprint authentication dialog, if there is no error with regard to the password.
                if (!mShowAuthenticationErrorMessage) {
                    // Opens the fingerprint prompt at once unless a wrong-password error is shown,
                    // leaving the user to retype after a failed attempt.
                    showFingerPrintAuthenticationDialog();
                }

                if (getContext() != null) {
                    // This is unregistered in dismiss() and onDestroyView(), only while
                    // mIsFingerPrintReceiverRegistered is set.
                    getContext().registerReceiver(mFingerPrintLockoutResetReceiver, new IntentFilter(ACTION_LOCKOUT_RESET), null, null);
                    // Set only after a successful register call, so dismiss and onDestroyView
                    // unregister only what was registered.
                    mIsFingerPrintReceiverRegistered = true;
                }
            } else {
                mFingerPrintContainer.setVisibility(View.GONE);
            }
        }

        alertDialogBuilder.setView(dialogView);

        // A freshly built dialog starts with no pending deferred dismiss.
        mShoudlBeDismissed = false;

        if (mWaitTime > 0) {
            // The countdown starts from the full mWaitTime, not from the remaining mLockCountDown,
            // each time the dialog is built.
            launchGUILockProgressTimer();
        }

        return alertDialogBuilder.create();
    }

    /**
     * Creates the fingerprint dialog once and reuses it on later clicks; the isAdded check keeps
     * it from being shown twice at the same time.
     */
    private void showFingerPrintAuthenticationDialog() {

        if (getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (mAuthenticateWithFingerPrintDialog == null) {
            mAuthenticateWithFingerPrintDialog = new AuthenticateWithFingerPrintDialog();
            mAuthenticateWithFingerPrintDialog.setListener(new AuthenticateWithFingerPrintDialog.AuthenticateWithFingerPrintDialogListener() {
                @Override
                public void onFingerAuthenticationSuccess() {
                    // Success dismisses this dialog and then reports the fingerprint event,
                    // through notifyFingerPrintVerifiedToListener.
                    notifyFingerPrintVerifiedToListener();
                }

                @Override
                public void onError() {
                    // On error the fingerprint entry point is hidden; the lockout reset receiver
                    // may make it visible again.
                    if (mFingerPrintContainer != null) {
                        mFingerPrintContainer.setVisibility(View.GONE);
                    }
                }
            });
        }

        if (!mAuthenticateWithFingerPrintDialog.isAdded()) {
            mAuthenticateWithFingerPrintDialog.show(fragmentManager, "Fingerprint authentication form");
        }
    }

    /**
     * Defers the close when the fragment is not added or its state is saved, because dismissing
     * then would change fragment state after it was saved. onResume completes the close. Otherwise
     * it unregisters the receiver before closing.
     */
    @Override
    public void dismiss() {

        // The dialog cannot be closed while it is not added or its state is saved
        if (!isAdded() || isStateSaved()) {
            mShoudlBeDismissed = true;
        } else {
            if (mIsFingerPrintReceiverRegistered && getContext() != null) {
                getContext().unregisterReceiver(mFingerPrintLockoutResetReceiver);
                mIsFingerPrintReceiverRegistered = false;
            }
            super.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mShoudlBeDismissed) {
            // By onResume the state is no longer saved, so this call really closes the dialog; the
            // flag is cleared afterwards.
            dismiss();
            mShoudlBeDismissed = false;
        }
    }

    /**
     * Saves the current widget values into mSavedState, which survives because the instance is
     * retained. loadValues reads them back in the next onCreateDialog.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {

        // Save GUI values
        mSavedState.putInt(SAVE_STATE_MESSAGE, mMessageResource);
        // Saves the text as currently typed, not the initial mPassword.
        mSavedState.putString(SAVE_STATE_PASSWORD, mPasswordEditText.getText().toString());
        mSavedState.putBoolean(SAVE_STATE_REMEMBER_ME_OPTION, mRememberMeOptionCheckBox != null ? mRememberMeOptionCheckBox.isChecked() : mRememberMeOption);
        mSavedState.putBoolean(SAVE_STATE_AUTHENTICATION_ERROR_VISIBILITY, mShowAuthenticationErrorMessage);
        // Saves the configured wait time, not the remaining mLockCountDown.
        mSavedState.putInt(SAVE_STATE_WAIT_TIME, mWaitTime);

        if (mIsFingerPrintReceiverRegistered && getContext() != null) {
            getContext().unregisterReceiver(mFingerPrintLockoutResetReceiver);
            mIsFingerPrintReceiverRegistered = false;
        }

        // Platform workaround for retained dialog fragments: clearing the old dialog's dismiss
        // listener and dismiss message keeps its teardown during rotation from dismissing the
        // fragment itself.
        if (getRetainInstance()) {
            final Dialog dialog = getDialog();

            if (dialog != null) {
                // http://code.google.com/p/android/issues/detail?id=17423
                try {
                    Logger.i(LOG_TAG, "Replace dismiss listener (workaround for issue http://code.google.com/p/android/issues/detail?id=17423)");
                    dialog.setOnDismissListener(null);
                } catch (IllegalStateException e) {
                    Logger.w(LOG_TAG, "OnDismissListener cannot be replaced.", e);
                }

                Logger.i(LOG_TAG, "Replace dismiss message (workaround for issue http://code.google.com/p/android/issues/detail?id=17423)");
                dialog.setDismissMessage(null);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This method is not called if the dialog is directly closed by a call to dismiss(), but is
        // called in other cases, such as the detection of the touch of the Back key, for example
        notifyCancellationToListener();

        super.onCancel(dialog);
    }
    //</editor-fold>

    //<editor-fold desc="onClickListener">
    //--------------------------------------------------------------------------------------------
    // onClickListener
    //--------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // Only the forgotten-password button is handled. The soft keyboard is hidden first so it
        // does not stay over whatever the listener shows next.
        if (view.getId() == R.id.dialog_credentials__password_forgotten_button) {
            if (getActivity() != null) {

                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
                }
            }
            notifyForgottenPasswordToListener();
        }
    }
    //</editor-fold>

    //<editor-fold desc="DialogInterface">
    //--------------------------------------------------------------------------------------------
    // DialogInterface
    //--------------------------------------------------------------------------------------------

    @Override
    public void setCancelable(boolean cancelable) {
        // Only delegates to the superclass.
        super.setCancelable(cancelable);
    }
    //</editor-fold>

    //<editor-fold desc="Getters & Setters">
    //--------------------------------------------------------------------------------------------
    // Getters & Setters
    //--------------------------------------------------------------------------------------------

    public void setWaitTime(int waitTime) {
        // Takes effect in the next onCreateDialog, so it must be set before the dialog is shown or
        // recreated.
        mWaitTime = waitTime;
    }

    public void setListener(LiveboxCredentialsDialogListener listener) {
        Logger.i(LOG_TAG, "Register a new listener for the LiveboxCredentialsDialog: " + listener);
        // Only one listener is held; a new call replaces the previous one.
        mListener = listener;
    }

    //</editor-fold>

    //<editor-fold desc="Dialog response Management">
    //--------------------------------------------------------------------------------------------
    // Dialog response Management
    //--------------------------------------------------------------------------------------------

    private void notifyValidationToListener() {
        // Every notify method logs an error and does nothing else when no listener is set.
        if (mListener != null) {
            Logger.i(LOG_TAG, "Notify registered listeners with CredentialsDialog result password");
            // Stays null only if the field or its text is missing; otherwise the text is read at
            // notification time.
            String password = null;
            if (mPasswordEditText != null && mPasswordEditText.getText() != null) {
                password = mPasswordEditText.getText().toString();
            }

            // The remember-me value is read from the switch as it is now, not from
            // mRememberMeOption.
            mListener.onOk(password, mRememberMeOptionCheckBox.isChecked());
        } else {
            Logger.e(LOG_TAG, "No registered listeners for CredentialsDialog result");
        }
    }

    private void notifyCancellationToListener() {
        if (mListener != null) {
            Logger.i(LOG_TAG, "Notify the dialog cancellation to the registered listener");
            mListener.onCancel();
        } else {
            Logger.e(LOG_TAG, "No registered listeners for CredentialsDialog");
        }
    }

    private void notifyForgottenPasswordToListener() {
        if (mListener != null) {
            Logger.i(LOG_TAG, "Notify the forgotten password event to the registered listener");
            mListener.onPasswordForgotten();
        } else {
            Logger.e(LOG_TAG, "No registered listeners for CredentialsDialog");
        }
    }

    private void notifyFingerPrintVerifiedToListener() {
        if (mListener != null) {
            Logger.i(LOG_TAG, "Notify the authentication with finger print event to the registered listener");
            dismiss();
            mListener.onAuthenticateWithFingerPrint();
        } else {
            Logger.e(LOG_TAG, "No registered listeners for CredentialsDialog");
        }
    }

    /**
     * Receives exactly one of the four outcomes per user action: OK with password and remember-me
     * choice, cancel, forgotten password, or fingerprint success.
     */
    public interface LiveboxCredentialsDialogListener {

        void onOk(String password, boolean rememberMe);

        void onCancel();

        void onPasswordForgotten();

        void onAuthenticateWithFingerPrint();
    }
    //</editor-fold>

    //<editor-fold desc="GUI Management">
    //--------------------------------------------------------------------------------------------
    // GUI Management
    //--------------------------------------------------------------------------------------------

    public void setMessageResource(int resource) {
        mMessageResource = resource;

        // A resource id of 0 or less stores the value but leaves the text unchanged; text is set
        // only once the view exists and a context is available.
        if (mMessageTextView != null && mMessageResource > 0) {
            if (getContext() != null) {
                mMessageTextView.setText(VariousFormatter.generateStyledString(getString(mMessageResource), ContextCompat.getColor(getContext(), R.color.new_brand_orange_darker), true));
            }
        }
    }

    public void setPassword(String password) {
        mPassword = password;
        if (mPassword == null) {
            mPassword = "";
        }

        if (mPasswordEditText != null) {
            mPasswordEditText.setText(mPassword);
            // Moves the cursor after the last character so typing appends to the restored text.
            mPasswordEditText.setSelection(mPassword.length()); // Move cursor to the end

            if (mOkButton != null) {
                // Unlike the text watcher, this check does not consider a running countdown.
                mOkButton.setEnabled(mPasswordEditText.length() >= mMinPasswordLength);
            }

            if (mRememberMeOptionCheckBox != null) {
                mRememberMeOptionCheckBox.setEnabled(mPasswordEditText.length() >= MIN_LENGHT_TO_ENABLE_REMEMBERME_SWITCH);
            }

        }
    }

    public void showAuthenticationErrorMessage(boolean visible) {
        mShowAuthenticationErrorMessage = visible;

        if (mPasswordWrapper != null) {
            if (visible) {
                // Shows the error on the input layout itself; passing null removes it.
                mPasswordWrapper.setError(getString(R.string.lb_credentials__wrong_password__label));
            } else {
                mPasswordWrapper.setError(null);
            }
        }
    }

    public void setRememberMeOptionValue(boolean isEnabled) {
        mRememberMeOption = isEnabled;

        if (mRememberMeOptionCheckBox != null) {
            mRememberMeOptionCheckBox.setChecked(isEnabled);
        }

    }

    private void loadValues() {
        // An empty bundle means no view has been destroyed yet, so the values from init stay. The
        // defaults apply only to missing keys.
        if (!mSavedState.isEmpty()) {
            Logger.i(LOG_TAG, "Saved parameters found, update the GUI with these values");
            // May be null if the key is absent; setPassword later turns null into "".
            mPassword = mSavedState.getString(SAVE_STATE_PASSWORD);
            mRememberMeOption = mSavedState.getBoolean(SAVE_STATE_REMEMBER_ME_OPTION, true);
            mShowAuthenticationErrorMessage = mSavedState.getBoolean(SAVE_STATE_AUTHENTICATION_ERROR_VISIBILITY, true);
            mWaitTime = mSavedState.getInt(SAVE_STATE_WAIT_TIME, 0);
        } else {
            Logger.i(LOG_TAG, "No saved parameters found, use the default values");
            // Default parameters already initialized at their declaration
        }
    }

    /**
     * Launches a count down waiting for the state to authorize the GUI again
     */
    private void launchGUILockProgressTimer() {
        // Example: with mWaitTime 5 the label shows "(5)", and ticks one second apart show 4, 3,
        // 2, 1. The fifth tick reaches 0 and unlocks, about five seconds after the start.
        mLockCountDown = mWaitTime;
        lockGUIAndShowWaitError(false);

        // Removes ticks from any earlier countdown so that only one chain posts to the Handler.
        mLockHandler.removeCallbacksAndMessages(null);
        final Handler handler = mLockHandler;

        final boolean success = handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLockCountDown--;

                if (mLockCountDown > 0) {
                    // getString and the views need an attached fragment, so a detached tick
                    // updates nothing but keeps counting.
                    if (getActivity() != null && isAdded()) {
                        if (mOkButton != null) {
                            String label = getString(R.string.lb_credentials__positive__button) + " (" + mLockCountDown + ")";
                            mOkButton.setText(label);
                        }
                    }

                    // Each tick re-posts itself until the count reaches zero; a failed post stops
                    // the chain and is only logged.
                    if (!handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1))) {
                        Logger.w(LOG_TAG, "Failed adding post delayed for GUI lock count down");
                    }
                } else {
                    // Countdown over, unlock the interface
                    lockGUIAndShowWaitError(true);
                }
            }
        }, TimeUnit.SECONDS.toMillis(1));

        if (!success) {
            Logger.w(LOG_TAG, "Failed adding post delayed for GUI lock count down");
        }
    }

    /**
     * Locks or unlocks the interface and shows or hides the wait error
     */
    private void lockGUIAndShowWaitError(boolean unlock) {
        // Views and string resources need an attached activity; without one, nothing is changed.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (mPasswordEditText != null) {
            mPasswordEditText.setEnabled(unlock);
        }

        if (mRememberMeOptionCheckBox != null) {
            // When unlocking, the switch is re-enabled only if at least one character is typed.
            mRememberMeOptionCheckBox.setEnabled(unlock && (mPasswordEditText != null && mPasswordEditText.length() >= MIN_LENGHT_TO_ENABLE_REMEMBERME_SWITCH));
        }

        if (mPasswordForgottenButton != null) {
            mPasswordForgottenButton.setEnabled(unlock);
        }

        String okLabel = "";
        String okButtonAccessibilityText = "";
        int visibility = View.VISIBLE;

        if (unlock) {
            okLabel = getString(R.string.lb_credentials__positive__button);
            okButtonAccessibilityText = getString(R.string.accessibility_lb_credentials__gui_unlocked);
            visibility = View.GONE;
        } else {
            // The locked label uses mWaitTime; countdown ticks then rewrite it with
            // mLockCountDown.
            okLabel = getString(R.string.lb_credentials__positive__button) + " (" + mWaitTime + ")";
            okButtonAccessibilityText = getString(R.string.accessibility_lb_credentials__gui_locked, mWaitTime);
            visibility = View.VISIBLE;
        }

        if (mAuthenticationSecurityWaitErrorTextView != null) {
            mAuthenticationSecurityWaitErrorTextView.setVisibility(visibility);
        }

        if (mOkButton != null) {
            // When unlocking, OK still requires the minimum password length.
            mOkButton.setEnabled(unlock && mPasswordEditText.length() >= mMinPasswordLength);
            mOkButton.setText(okLabel);

            if (getView() != null) {
                // Announces the lock or unlock so screen reader users learn of the state change.
                getView().announceForAccessibility(okButtonAccessibilityText);
            }
        }
    }
    //</editor-fold>

    // region BroadCastReceiver when lockout delay is over during Fingerprint
    private final BroadcastReceiver mFingerPrintLockoutResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LOCKOUT_RESET.equals(intent.getAction())) {
                // The container is shown again only if fingerprint was requested and the device
                // runs API 23 or above, matching the conditions used in onCreateDialog.
                if (mFingerPrintContainer != null && mShowFingerPrint && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mFingerPrintContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    // endregion
}
