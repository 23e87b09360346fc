/*
 * Drives the PIN step of a Livebox password reset: on each resume, until a PIN is accepted, it
 * asks the Livebox to stop its password reset and then, 200 ms later, to start it again. Once the
 * restart succeeds, it runs a 60-second countdown and enables the PIN field. Submitting the PIN
 * sends either a plain PIN check or a PIN check that also sets the password given to newInstance,
 * and a success notifies the hosting activity through the listener interface. The reset requests,
 * the countdown and the PIN check share the enable state of the field and button, the validated
 * flag and the countdown fields, and an expired countdown runs the whole stop/start cycle again.
 * The hosting activity must implement the listener interface and is cast to
 * AbstractGrdToothpickFragmentActivity to show progress.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.tools.logger.Logger;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Fragment that allows user to enter a PIN code to validate a livebox password reset.<br>
 * A password to be set along with the PIN code can be passed with {@link #newInstance(String)}.
 *
 */
public final class ValidatePasswordResetFragment extends AbstractToothpickFragment implements TextWatcher {

    /**
     * TAG for Logger.* methods
     */
    private static final String LOG_TAG = ValidatePasswordResetFragment.class.getName();

    /**
     * Length of PIN code
     */
    private static final int PIN_CODE_LENGTH = 4;

    /**
     * PIN code validity time in seconds
     */
    private static final int PIN_CODE_VALIDITY_TIME = 60;

    /**
     * Argument to store password
     */
    private static final String ARG_PASSWORD = "ARG_PASSWORD";

    /**
     * Handler for countdown tasks
     */
    private Handler mTimerHandler = new Handler();

    /**
     * Countdown task runnable
     */
    private final Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            // A tick that fires after stopPINValidityProgressTimer has cleared the flag does
            // nothing and does not reschedule itself, which ends the loop.
            if (mCountDownRunning) {
                // Worked example: the countdown starts at 60, so the first tick leaves 59, shows
                // 59 seconds and sets the progress to 60 - 59 = 1; the sixtieth tick reaches 0 and
                // takes the expiry branch.
                mPinValidityCountDown--;
                if (mPinValidityCountDown > 0) {
                    // Views are only touched while the fragment is attached, but the counter keeps
                    // decrementing and rescheduling even when it is not.
                    if (getActivity() != null && isAdded()) {
                        mPinCodeValidityCountDownLabel.setText(getString(R.string.fragment_validate_password_reset_remaining_time, mPinValidityCountDown));
                        mPinCodeValidityCountDownProgress.setProgress(PIN_CODE_VALIDITY_TIME - mPinValidityCountDown);
                    }
                    // Reschedules the same runnable one second later; if the post is refused, the
                    // flag is cleared so a later launchPINValidityProgressTimer can start a fresh
                    // countdown.
                    if (!mTimerHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(1))) {
                        Logger.w(LOG_TAG, "Failed adding post delayed for PIN code validity count down");
                        mCountDownRunning = false;
                    }

                } else {
                    // Expiry: the label is pinned at 0 and the bar is full before the flag is
                    // cleared.
                    if (getActivity() != null && isAdded()) {
                        mPinCodeValidityCountDownLabel.setText(getString(R.string.fragment_validate_password_reset_remaining_time, 0));
                        mPinCodeValidityCountDownProgress.setProgress(PIN_CODE_VALIDITY_TIME);
                    }
                    mCountDownRunning = false;
                    // Restarts the stop/start cycle; when the start succeeds, a new 60-second
                    // countdown begins.
                    resetPINCode();
                }
            }
        }
    };

    /**
     * Remaining time in seconds before PIN code expires
     */
    private int mPinValidityCountDown = 0;

    /**
     * Says if countdown is running
     */
    private boolean mCountDownRunning = false;

    /**
     * Says if PIN validation succeeded
     */
    private boolean mPinValidationSucceeded = false;

    /**
     * Password to be set
     */
    private String mNewPassword;

    /**
     * Subtitle label
     */
    private TextView mSubtitleLabel;

    /**
     * Sub-subtitle label
     */
    private TextView mSubSubtitleLabel;

    /**
     * Wrapper of PIN code EditText
     */
    private TextInputLayout mPinCodeWrapper;

    /**
     * EditText asking for PIN code
     */
    private EditText mPinCodeInput;

    /**
     * Label of PIN code validity remaining time
     */
    private TextView mPinCodeValidityCountDownLabel;

    /**
     * Progress bar of PIN code validity
     */
    private ProgressBar mPinCodeValidityCountDownProgress;

    /**
     * Continue/Validate button
     */
    private Button mContinueButton;

    /**
     * Tracking entry point
     */
    @Inject
    ITrackingManager mTrackingManager;

    /**
     * Livebox authentication entry point
     */
    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    /**
     * Livebox connectivity entry point
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    /**
     * Listener to communicate with parent activity
     */
    private ValidatePasswordResetFragmentInteractionListener mListener;

    /**
     * Called when user want to reset livebox password by himself. Otherwise use {@link #newInstance(String)}
     */
    public ValidatePasswordResetFragment() {
    }

    /**
     * Called to create a instance of fragment to set the password
     *
     * @param password
     *         Password to be set when user enter the PIN code.
     * @return A new {@link ValidatePasswordResetFragment ValidatePasswordResetFragment} instance.
     */
    public static ValidatePasswordResetFragment newInstance(String password) {

        // The password travels in the arguments bundle so it survives fragment recreation;
        // onCreateView reads it back into mNewPassword.
        ValidatePasswordResetFragment fragment = new ValidatePasswordResetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, as with the no-arg constructor, mNewPassword stays null and the
        // fragment runs in self-reset mode.
        if (getArguments() != null) {
            mNewPassword = getArguments().getString(ARG_PASSWORD);
        }

        // Cleared on every view creation, so the next onResume starts a fresh reset cycle for the
        // new view.
        mPinValidationSucceeded = false;
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_validate_password_reset, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubtitleLabel = (TextView) view.findViewById(R.id.fragment_validate_password_reset_subtitle_label);
        mSubSubtitleLabel = (TextView) view.findViewById(R.id.fragment_validate_password_reset_subsubtitle_label);
        mPinCodeWrapper = (TextInputLayout) view.findViewById(R.id.fragment_validate_password_reset_pin_wrapper);
        mPinCodeInput = (EditText) view.findViewById(R.id.fragment_validate_password_reset_pin_input);
        mPinCodeValidityCountDownProgress = (ProgressBar) view.findViewById(R.id.fragment_validate_password_reset_remaining_time_progress_bar);
        mPinCodeValidityCountDownLabel = (TextView) view.findViewById(R.id.fragment_validate_password_reset_remaining_time);
        mContinueButton = (Button) view.findViewById(R.id.fragment_validate_password_reset_continue__button);
        // Password mode hides the side panel and subtitle, uses the password-specific instructions
        // and labels the button Validate.
        if (mNewPassword != null) {
            View leftPanel = view.findViewById(R.id.left_panel);
            // The left panel is null-checked because the inflated layout may not contain it.
            if (leftPanel != null) {
                leftPanel.setVisibility(View.GONE);
            }
            mSubtitleLabel.setVisibility(View.GONE);
            mSubSubtitleLabel.setText(R.string.fragment_validate_password_reset_pin_with_password_label);
            mContinueButton.setText(R.string.common_validate);
        } else {
            // In self-reset mode, the temporary password from the authentication controller is
            // embedded, styled in the darker orange, in the subtitle; a null or empty value hides
            // the subtitle.
            String tempPass = mLiveboxAuthenticationController.getWifiConnectionAssistantTemporaryPassword();
            if (tempPass != null && tempPass.length() > 0) {
                mSubtitleLabel.setText(VariousFormatter.generateStyledString(getString(R.string.fragment_recover_password_failed_subtitle, tempPass), getResources().getColor(R.color.new_brand_orange_darker), true));
            } else {
                mSubtitleLabel.setVisibility(View.GONE);
            }
        }

        // The fragment is its own TextWatcher; afterTextChanged decides whether the button is
        // enabled.
        mPinCodeInput.addTextChangedListener(this);
        mPinCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key only submits when the button is enabled, so it follows the same
                // length rule as the click path.
                if (actionId == EditorInfo.IME_ACTION_DONE && mContinueButton.isEnabled()) {
                    mPinCodeWrapper.setError(null);
                    // Disabling before sending blocks a second submission while the check is
                    // pending; only the error path or a new reset re-enables the field.
                    enableGUI(false);
                    validatePINCode();
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false;
            }
        });

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPinCodeWrapper.setError(null);
                enableGUI(false);
                validatePINCode();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails immediately with a
        // RuntimeException.
        if (context instanceof ValidatePasswordResetFragmentInteractionListener) {
            mListener = (ValidatePasswordResetFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ValidatePasswordResetFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Password mode and self-reset mode report different screen references, and only password
        // mode changes the activity title.
        if (getActivity() != null) {
            if (mNewPassword != null) {
                ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef("FP_07");
                getActivity().setTitle(R.string.fragment_validate_password_reset_pin_title);
            } else {
                ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef("FP_08");
            }
        }

        // Every resume before a successful validation requests a fresh reset, so the PIN window
        // always restarts after the fragment comes back.
        if (!mPinValidationSucceeded) {
            // Restart livebox password reset
            resetPINCode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The countdown is stopped on pause and not resumed; onResume starts a whole new reset
        // cycle instead.
        stopPINValidityProgressTimer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a late validation success skips the notification.
        mListener = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: "12" disables the button and clears the error, "1234" enables it and keeps any
        // error shown, and "   " is treated as empty.
        if (s != null && TextUtils.getTrimmedLength(s) != 0) {
            int pinLength = getBytesCount(s);
            if (pinLength == PIN_CODE_LENGTH) {
                mContinueButton.setEnabled(true);
                return;
            }
        }
        mContinueButton.setEnabled(false);
        // The error is cleared whenever the input leaves the valid length, so a stale error
        // disappears while the user edits.
        mPinCodeWrapper.setError(null);
    }

    /**
     * Enable or disable GUI controls
     *
     * @param enabled
     *         <i>true</i> to enable GUI, <i>false</i> to disable
     */
    private void enableGUI(boolean enabled) {
        mPinCodeInput.setEnabled(enabled);
        // The button can only be enabled when the trimmed input is exactly PIN_CODE_LENGTH
        // characters.
        mContinueButton.setEnabled(enabled && mPinCodeInput.getText().toString().trim().length() == PIN_CODE_LENGTH);
    }

    /**
     * Instruct livebox to stop then restart password reset
     */
    private void resetPINCode() {
        // With no connectivity manager nothing happens and the GUI keeps its current state; with
        // no Livebox the reset error is shown.
        if (mConnectivityInstance != null) {
            final ILivebox livebox = mConnectivityInstance.getLivebox();
            if (livebox != null) {
                // The field stays disabled while the reset restarts, so no PIN is sent in between.
                enableGUI(false);
                final AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity) getActivity();
                if (activity != null) {
                    activity.displayProgression(true);
                }

                // The running reset is stopped before a new one is started; the start is only sent
                // from the stop request's success callback.
                final ILiveboxRequest<Boolean> stopRequest = livebox.stopResetLiveboxPassword();
                stopRequest.setListener(new ILiveboxRequestListener<Boolean>() {
                    @Override
                    public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus oldStatus) {
                        // Intermediate status changes are ignored; only a finished request is
                        // judged.
                        if (request.isFinished()) {
                            // A request only counts as successful if it succeeded and returned
                            // true; a false result takes the error path.
                            if (request.hasSucceeded() && request.getResult()) {
                                Logger.i(LOG_TAG, "Reset password stop succeeded");
                                // The delayed start is posted on the main looper, whatever thread
                                // delivers this callback.
                                final Handler timer = new Handler(Looper.getMainLooper());
                                Runnable startPasswordReset = new Runnable() {
                                    @Override
                                    public void run() {
                                        ILiveboxRequest<Boolean> startRequest = livebox.startResetLiveboxPassword();
                                        startRequest.setListener(new ILiveboxRequestListener<Boolean>() {
                                            @Override
                                            public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus oldStatus) {
                                                if (request.isFinished()) {
                                                    if (request.hasSucceeded() && request.getResult()) {
                                                        Logger.i(LOG_TAG, "Reset password start succeeded");
                                                        onStartPasswordResetSuccess();
                                                    } else {
                                                        Logger.w(LOG_TAG, "Reset password start failed");
                                                        onStartPasswordResetError();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {

                                            }
                                        });

                                        // A start request that is not ready or that the Livebox
                                        // refuses is reported just like a failed one.
                                        if (startRequest.isReady() && livebox.submitRequest(startRequest)) {
                                            Logger.i(LOG_TAG, "Reset password start request successfully sent");
                                        } else {
                                            Logger.e(LOG_TAG, "Reset password start request couldn't be sent");
                                            onStartPasswordResetError();
                                        }
                                    }
                                };
                                // The start is sent 200 ms after the stop has finished.
                                timer.postDelayed(startPasswordReset, 200);
                            } else {
                                Logger.w(LOG_TAG, "Reset password stop failed");
                                onStartPasswordResetError();
                            }
                        }
                    }

                    @Override
                    public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {

                    }
                });

                // A stop request that cannot be sent ends the cycle at once with the reset error.
                if (stopRequest.isReady() && livebox.submitRequest(stopRequest)) {
                    Logger.i(LOG_TAG, "Reset password start request successfully sent");
                } else {
                    Logger.e(LOG_TAG, "Reset password start request couldn't be sent");
                    onStartPasswordResetError();
                }
            } else {
                onStartPasswordResetError();
            }
        }
    }

    /**
     * Called when password reset has successfully started
     */
    private void onStartPasswordResetSuccess() {
        // The listener's thread is not assumed, so UI work goes through runOnUiThread, and it is
        // skipped entirely once the fragment is detached.
        final AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity) getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.displayProgression(false);
                    // The countdown starts only after the Livebox has confirmed the restart.
                    launchPINValidityProgressTimer();
                    enableGUI(true);
                }
            });
        }
    }

    /**
     * Called when password reset failed to start
     */
    private void onStartPasswordResetError() {
        final AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity) getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.displayProgression(false);
                    String error = getString(R.string.activity_lost_password_error_reset);
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    // After a reset failure the PIN field stays disabled until a later resume runs
                    // a new reset cycle.
                    enableGUI(false);
                }
            });
        }
    }

    /**
     * Check if user entered PIN code is valid
     */
    private void validatePINCode() {
        // The PIN is sent untrimmed, as typed.
        String enteredPINCode = mPinCodeInput.getText().toString();
        if (mConnectivityInstance != null) {
            final ILivebox livebox = mConnectivityInstance.getLivebox();
            if (livebox != null) {
                Bundle extra = new Bundle();
                // A tracking event tagged with the Livebox form factor is sent before every
                // validation attempt.
                extra.putString("type", livebox.getFormFactor().toString());
                mTrackingManager.trackEvent(TrackingEvent.ADMIN_INIT_PASSWORD_PIN.toString(), extra);

                final AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity) getActivity();
                if (activity != null) {
                    activity.displayProgression(true);
                }
                final ILiveboxRequest<Boolean> request;
                // A non-empty password selects the combined check-and-set request; a null or empty
                // password sends the plain PIN check.
                if (mNewPassword != null && mNewPassword.length() > 0) {
                    request = livebox.checkLiveboxPinCodeAndSetPassword(enteredPINCode, mNewPassword);
                } else {
                    request = livebox.checkLiveboxPinCode(enteredPINCode);
                }

                request.setListener(new ILiveboxRequestListener<Boolean>() {
                    @Override
                    public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus oldStatus) {
                        if (request.isFinished()) {
                            if (request.hasSucceeded() && request.getResult()) {
                                Logger.i(LOG_TAG, "PIN code validated");
                                onPinCodeValidationSuccess();
                            } else {
                                Logger.w(LOG_TAG, "PIN code not validated");
                                onPinCodeValidationError();
                            }
                        }
                    }

                    @Override
                    public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {

                    }
                });

                // A request that is not ready or that the Livebox refuses counts as a failed
                // validation, so the user sees the PIN error.
                if (request.isReady() && livebox.submitRequest(request)) {
                    Logger.i(LOG_TAG, "PIN code validation request successfully sent");
                } else {
                    Logger.e(LOG_TAG, "PIN code validation request couldn't be sent");
                    onPinCodeValidationError();
                }
            } else {
                // A missing Livebox is reported as a PIN error, not as a reset error.
                onPinCodeValidationError();
            }
        }
    }

    /**
     * Called when pin code validation failed
     */
    private void onPinCodeValidationError() {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity) getActivity();
                    if (activity != null) {
                        activity.displayProgression(false);
                    }
                    // The error is shown under the field and the input is re-enabled for another
                    // try, while the countdown keeps running.
                    mPinCodeWrapper.setError(getString(R.string.fragment_validate_password_reset_pin_error));
                    enableGUI(true);
                }
            });
        }
    }

    /**
     * Called when PIN code validation succeeded
     */
    private void onPinCodeValidationSuccess() {
        // The flag is set before the UI work and the notification, so a later onResume does not
        // restart the reset.
        mPinValidationSucceeded = true;
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity) getActivity();
                    if (activity != null) {
                        activity.displayProgression(false);
                        // Stopping the countdown keeps its expiry from starting a new reset after
                        // success.
                        stopPINValidityProgressTimer();
                    }
                }
            });
        }

        // The listener is called on the callback's own thread, outside runOnUiThread, and even
        // when the fragment is no longer added, as long as it has not been detached.
        if (mListener != null) {
            mListener.onPINCodeValidated();
        }
    }

    /**
     * Get byte count of given string
     *
     * @param string
     *         String to be measured, CAN BE NULL.
     * @return The byte count of given string, or zero if null.
     */
    private int getBytesCount(CharSequence string) {
        // Counts encoded bytes in the platform default charset rather than characters; for
        // example, "1234" gives 4.
        return (string != null) ? string.toString().getBytes().length : 0;
    }

    /**
     * Triggers the timer for progression display
     */
    private void launchPINValidityProgressTimer() {
        // The guard stops a second chain of ticks from being scheduled while one is already
        // counting.
        if (!mCountDownRunning) {
            // Setup example: the counter is 60, the bar max is 60 with progress 0 and full
            // secondary progress, and the label shows 60 seconds.
            mPinValidityCountDown = PIN_CODE_VALIDITY_TIME;
            mPinCodeValidityCountDownProgress.setProgress(0);
            mPinCodeValidityCountDownProgress.setMax(PIN_CODE_VALIDITY_TIME);
            mPinCodeValidityCountDownProgress.setSecondaryProgress(PIN_CODE_VALIDITY_TIME);
            mPinCodeValidityCountDownLabel.setText(getString(R.string.fragment_validate_password_reset_remaining_time, mPinValidityCountDown));
            if (!mTimerHandler.postDelayed(mTimerTask, TimeUnit.SECONDS.toMillis(1))) {
                Logger.w(LOG_TAG, "Failed adding post delayed for PIN code validity count down");
            } else {
                // The running flag is set only when the first tick was actually posted.
                mCountDownRunning = true;
            }
        }
    }

    /**
     * Stops the timer for progression display
     */
    private void stopPINValidityProgressTimer() {
        // Removes any pending tick; clearing the flag also stops a tick that is already running
        // from rescheduling.
        mTimerHandler.removeCallbacks(mTimerTask);
        mCountDownRunning = false;
    }

    /**
     * Listener that connects activity to fragment
     */
    public interface ValidatePasswordResetFragmentInteractionListener {
        /**
         * Invoked once the Livebox has accepted the PIN, and in password mode also the new
         * password.
         */
        void onPINCodeValidated();
    }
}
