/*
 * Collects a new password, its confirmation and, optionally, the current password, plus a
 * remember-password switch, and hands them to a ChangePasswordInputListener. The fragment works
 * either as a full-screen dialog (onCreateDialog) or embedded (onCreateView then onViewCreated);
 * both paths bind the same views and then call initGui. A shared text watcher enables Validate
 * only while each shown field meets the box's minimum length. On Validate, seemsCredentialsOk sets
 * mErrorStatus and the per-field filled flags, and refreshGui turns those into field errors and
 * focus. After onOk, the host can report the outcome through setError and lock the inputs with
 * enableGui.
 */
package com.orange.mylivebox.fr.gui.common.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.FaqIds;
import com.orange.mylivebox.fr.gui.lostpassword.CreatePasswordActivity;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class ChangeLiveboxPasswordFragment extends AbstractToothpickDialogFragment implements View.OnClickListener {

    /**
     * The remember switch becomes usable once the watched field holds at least one character.
     */
    private static final int MIN_LENGTH_TO_ENABLE_REMEMBERME_SWITCH = 1;

    /**
     * Receives the result of the form. newPassword comes first. oldPassword is always the text of
     * the current-password field, even when that section is hidden.
     */
    public interface ChangePasswordInputListener {
        void onOk(final String newPassword,
                  final String oldPassword,
                  final boolean autoConnectEnabled);

        /**
         * Called both by the Cancel button and by the dialog's onCancel.
         */
        void onCancel();
    }

    private static final String LOG_TAG = ChangeLiveboxPasswordFragment.class.getName();

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    @Inject
    ITrackingManager mTrackingManager;

    private ChangePasswordInputListener mListener;

    private View mShowPasswordsDisplayButton;
    private View mHidePasswordsDisplayButton;

    private EditText mNewPasswordEditText;
    private EditText mOldPasswordEditText;
    private EditText mNewPasswordConfirmEditText;

    private TextInputLayout mOldPasswordWrapper;
    private TextInputLayout mNewPasswordWrapper;
    private TextInputLayout mNewPasswordConfirmWrapper;
    private SwitchCompat mRememberNewPasswordSwitch;

    private Button mCancelButton;
    private Button mValidateButton;

    private TextView mErrorLabel;

    /**
     * Last validation or host-reported status. refreshGui reads it to decide which fields show
     * errors; it is written by seemsCredentialsOk and setError.
     */
    private ChangePasswordErrorStatus mErrorStatus = ChangePasswordErrorStatus.NO_ERROR;
    /**
     * These start true and are reset to true on each validation, so under FIELD_NOT_FILLED only
     * the fields found empty get an error.
     */
    private boolean mOldPasswordFilled = true;
    private boolean mNewPasswordFilled = true;
    private boolean mNewConfirmPasswordFilled = true;
    /**
     * Read by initGui and by the validation checks, so it must be set before the views are bound.
     */
    private boolean showCurrentPasswordSection = false;
    /**
     * Stays 0 when getLivebox() returns null, and then any length passes the enabling checks.
     */
    private int mMinPasswordLength = 0;

    private View mHelpLayout;
    private View mHelpButton;
    private TextView mHelpLabel;

    public ChangeLiveboxPasswordFragment() {
        Logger.i(LOG_TAG, "ChangeLiveboxPasswordFragment()");
    }

    public static ChangeLiveboxPasswordFragment newInstance() {
        return new ChangeLiveboxPasswordFragment();
    }

    /**
     * Dialog mode: inflates and binds the layout itself, because onCreateView returns null in this
     * mode and onViewCreated therefore never runs. The dialog is full screen and not cancelable
     * through the builder.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result;
        super.onCreateDialog(savedInstanceState);
        mTrackingManager.track(TrackingPage.MOTDEPASSE_CHANGER);
        // Inflated with a null root because the AlertDialog provides the container through
        // setView.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.change_livebox_password__fragment, null);
        mShowPasswordsDisplayButton = contentView.findViewById(R.id.change_livebox_password_fragment__toggle_show);
        mHidePasswordsDisplayButton = contentView.findViewById(R.id.change_livebox_password_fragment__toggle_hide);
        mOldPasswordWrapper = contentView.findViewById(R.id.change_password_old_password_edittext_wrapper);
        mOldPasswordEditText = contentView.findViewById(R.id.change_password_old_password_edittext);
        mNewPasswordWrapper = contentView.findViewById(R.id.change_password_new_password_edittext_wrapper);
        mNewPasswordEditText = contentView.findViewById(R.id.change_password_new_password_edittext);
        mNewPasswordConfirmWrapper = contentView.findViewById(R.id.change_password_new_password_confirm_edittext_wrapper);
        mNewPasswordConfirmEditText = contentView.findViewById(R.id.change_password_new_password_confirm_edittext);
        mRememberNewPasswordSwitch = contentView.findViewById(R.id.change_password__remember_me);
        mValidateButton = contentView.findViewById(R.id.change_password__ok_button);
        mCancelButton = contentView.findViewById(R.id.change_password__cancel_button);
        mErrorLabel = contentView.findViewById(R.id.change_password__authentication_error);
        mHelpLayout = contentView.findViewById(R.id.common_section_help__layout);
        mHelpButton = contentView.findViewById(R.id.common_section_help__button);
        mHelpLabel = contentView.findViewById(R.id.common_section_help__label);
        initGui();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.GrdDialogStyle_FullScreen);

        builder.setView(contentView);
        builder.setCancelable(false);
        result = builder.create();

        return result;
    }

    /**
     * In dialog mode this returns null so the dialog's own view is used. In embedded mode it
     * tracks the page, retains the instance and inflates the same layout that onViewCreated binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result;
        super.onCreateView(inflater, container, savedInstanceState);
        if (getShowsDialog()) {
            result = null;
        } else {
            mTrackingManager.track(TrackingPage.MOTDEPASSE_CHANGER);
            setRetainInstance(true);
            result = inflater.inflate(R.layout.change_livebox_password__fragment, container, false);
        }
        return result;
    }

    /**
     * The listener is notified before the DialogFragment's own cancel handling runs.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onCancel();
        }
        super.onCancel(dialog);
    }

    /**
     * Runs only in embedded mode, since only then does onCreateView return a view. It binds the
     * same ids as onCreateDialog.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShowPasswordsDisplayButton = view.findViewById(R.id.change_livebox_password_fragment__toggle_show);
        mHidePasswordsDisplayButton = view.findViewById(R.id.change_livebox_password_fragment__toggle_hide);
        mOldPasswordWrapper = view.findViewById(R.id.change_password_old_password_edittext_wrapper);
        mOldPasswordEditText = view.findViewById(R.id.change_password_old_password_edittext);
        mNewPasswordWrapper = view.findViewById(R.id.change_password_new_password_edittext_wrapper);
        mNewPasswordEditText = view.findViewById(R.id.change_password_new_password_edittext);
        mNewPasswordConfirmWrapper = view.findViewById(R.id.change_password_new_password_confirm_edittext_wrapper);
        mNewPasswordConfirmEditText = view.findViewById(R.id.change_password_new_password_confirm_edittext);
        mRememberNewPasswordSwitch = view.findViewById(R.id.change_password__remember_me);
        mValidateButton = view.findViewById(R.id.change_password__ok_button);
        mCancelButton = view.findViewById(R.id.change_password__cancel_button);
        mErrorLabel = view.findViewById(R.id.change_password__authentication_error);
        mHelpLayout = view.findViewById(R.id.common_section_help__layout);
        mHelpButton = view.findViewById(R.id.common_section_help__button);
        mHelpLabel = view.findViewById(R.id.common_section_help__label);
        initGui();
    }

    /**
     * The error state is reapplied on every resume, for example after returning from
     * CreatePasswordActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        // Guards the cast; showScreenRef exists only on AbstractGrdToothpickFragmentActivity.
        if (activity != null && getActivity() instanceof AbstractGrdToothpickFragmentActivity) {
            ((AbstractGrdToothpickFragmentActivity) activity).showScreenRef("E_00");
        }

        refreshGui();
    }

    public void setListener(final ChangePasswordInputListener listener) {
        this.mListener = listener;
    }

    public void removeListener() {
        this.mListener = null;
    }

    public void setShowCurrentPasswordSection(boolean showCurrentPasswordSection) {
        this.showCurrentPasswordSection = showCurrentPasswordSection;
    }

    /**
     * Lets the host report an outcome, such as PASSWORD_CHANGE_FAILED after onOk. The display
     * changes only while the fragment is attached, because refreshGui checks getActivity().
     */
    public void setError(final ChangePasswordErrorStatus errorStatus) {
        mErrorStatus = errorStatus;
        refreshGui();
    }

    /**
     * Sets field visibility from showCurrentPasswordSection and wires every click listener to
     * onClick. The help button gets a listener only when the current-password section is shown.
     */
    private void initGui() {
        if(showCurrentPasswordSection){
            mOldPasswordWrapper.setVisibility(View.VISIBLE);
            mHelpLayout.setVisibility(View.VISIBLE);
            mHelpLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.new_brand_green));
            mHelpButton.setOnClickListener(this);
            mHelpLabel.setText(getString(R.string.lb_credentials__polaris_forgotten_password__button));
        } else {
            mOldPasswordWrapper.setVisibility(View.GONE);
            mHelpLayout.setVisibility(View.GONE);
        }
        mValidateButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mRememberNewPasswordSwitch.setOnClickListener(this);
        mShowPasswordsDisplayButton.setOnClickListener(this);
        mHidePasswordsDisplayButton.setOnClickListener(this);
        // The switch starts from the controller's stored save-password option.
        mRememberNewPasswordSwitch.setChecked(mLiveboxAuthenticationController.getSavePasswordOptionValue());
        // The minimum length comes from the connected box's capabilities and is used by the
        // enabling checks.
        if (mConnectivityInstance.getLivebox() != null) {
            mMinPasswordLength = mConnectivityInstance.getLivebox().getCapabilities().getAdminPasswordMinLength();
        }
        // Pressing Done on the confirmation field takes the same path as tapping Validate, but
        // only when the length rule passes. Returning false lets the default editor action still
        // run.
        mNewPasswordConfirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isMinPasswordLengthOKToValidate()) {
                        onClick(mValidateButton);
                    }
                }
                return false;
            }
        });
        // One watcher is shared by all three fields, so any edit re-evaluates both buttons. For
        // example, with minimum 8 and the current section hidden, a new password of 8 characters
        // and a confirmation of 7 leave Validate disabled.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mValidateButton.setEnabled(isMinPasswordLengthOKToValidate());
                mRememberNewPasswordSwitch.setEnabled(isMinPasswordLengthOKToEnableSwitch());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        mOldPasswordEditText.addTextChangedListener(watcher);
        mNewPasswordEditText.addTextChangedListener(watcher);
        mNewPasswordConfirmEditText.addTextChangedListener(watcher);
    }

    /**
     * The current-password field counts only when its section is shown. Every shown field must
     * reach mMinPasswordLength, so with a minimum of 0 this is always true.
     */
    private boolean isMinPasswordLengthOKToValidate() {
        return (!showCurrentPasswordSection || mOldPasswordEditText.length() >= mMinPasswordLength)
                & (mNewPasswordEditText.length() >= mMinPasswordLength)
                & (mNewPasswordConfirmEditText.length() >= mMinPasswordLength);
    }

    /**
     * Watches the current-password field when that section is shown, and the new-password field
     * otherwise.
     */
    private boolean isMinPasswordLengthOKToEnableSwitch() {
        return showCurrentPasswordSection ? (mOldPasswordEditText.length() >= MIN_LENGTH_TO_ENABLE_REMEMBERME_SWITCH)
                : (mNewPasswordEditText.length() >= MIN_LENGTH_TO_ENABLE_REMEMBERME_SWITCH);
    }

    /**
     * The label is hidden first so that only PASSWORD_CHANGE_FAILED shows it. Each status then
     * sets or clears the errors of all three wrappers and moves focus to the field concerned.
     */
    private void refreshGui() {
        if (mErrorLabel != null) {
            mErrorLabel.setVisibility(View.GONE);
        }
        if (null != getActivity()) {
            switch (mErrorStatus) {
                case NO_ERROR:
                    // Setting an empty string clears the wrapper's error text.
                    mOldPasswordWrapper.setError("");
                    mNewPasswordWrapper.setError("");
                    mNewPasswordConfirmWrapper.setError("");
                    break;
                case FIELD_NOT_FILLED:
                    mOldPasswordWrapper.setError("");
                    mNewPasswordWrapper.setError("");
                    mNewPasswordConfirmWrapper.setError("");
                    // Fields are checked bottom to top, so the last requestFocus wins and the
                    // topmost empty field ends up focused. For example, with the current and
                    // confirmation fields empty, both show the error and focus lands on the
                    // current field.
                    if (!mNewConfirmPasswordFilled) {
                        mNewPasswordConfirmWrapper.setError(getActivity().getResources().getString(mErrorStatus.getStringId()));
                        mNewPasswordConfirmWrapper.requestFocus();
                    }
                    if (!mNewPasswordFilled) {
                        mNewPasswordWrapper.setError(getActivity().getResources().getString(mErrorStatus.getStringId()));
                        mNewPasswordWrapper.requestFocus();
                    }
                    if (!mOldPasswordFilled) {
                        mOldPasswordWrapper.setError(getActivity().getResources().getString(mErrorStatus.getStringId()));
                        mOldPasswordWrapper.requestFocus();
                    }
                    break;
                case CURRENT_PASSWORD_INCORRECT:
                    mOldPasswordWrapper.setError(getActivity().getResources().getString(mErrorStatus.getStringId()));
                    mOldPasswordWrapper.requestFocus();
                    mNewPasswordWrapper.setError("");
                    mNewPasswordConfirmWrapper.setError("");
                    break;
                // These three statuses share one display: both new-password fields are flagged and
                // focus goes to the first of them.
                case WRONG_NEW_PASSWORD:
                case WRONG_NEW_PASSWORD_8:
                case PASSWORD_IS_NOT_VALID:
                    mOldPasswordWrapper.setError("");
                    mNewPasswordWrapper.setError(getActivity().getResources().getString(mErrorStatus.getStringId()));
                    mNewPasswordConfirmWrapper.setError(getActivity().getResources().getString(mErrorStatus.getStringId()));
                    mNewPasswordWrapper.requestFocus();
                    break;
                case NEW_PASSWORDS_DIFFERENTS:
                    mOldPasswordWrapper.setError("");
                    mNewPasswordWrapper.setError(getActivity().getResources().getString(mErrorStatus.getStringId()));
                    mNewPasswordConfirmWrapper.setError(getActivity().getResources().getString(mErrorStatus.getStringId()));
                    mNewPasswordConfirmWrapper.requestFocus();
                    break;
                // A general failure goes in the label rather than on any single field; setText
                // takes the string resource id directly.
                case PASSWORD_CHANGE_FAILED:
                    mOldPasswordWrapper.setError("");
                    mNewPasswordWrapper.setError("");
                    mNewPasswordConfirmWrapper.setError("");
                    if (null != mErrorLabel) {
                        mErrorLabel.setText(mErrorStatus.getStringId());
                        mErrorLabel.setVisibility(View.VISIBLE);
                    }
                    mNewPasswordWrapper.requestFocus();
                    break;
            }
        }
    }

    /**
     * Re-enables the switch and Validate only if the length rules also pass, so re-enabling after
     * a request cannot bypass them.
     */
    public void enableGui(final boolean status) {

        mOldPasswordEditText.setEnabled(status);
        mNewPasswordEditText.setEnabled(status);
        mNewPasswordConfirmEditText.setEnabled(status);
        mRememberNewPasswordSwitch.setEnabled(status && isMinPasswordLengthOKToEnableSwitch());
        mCancelButton.setEnabled(status);
        mValidateButton.setEnabled(status && isMinPasswordLengthOKToValidate());
        mShowPasswordsDisplayButton.setEnabled(status);
        mHidePasswordsDisplayButton.setEnabled(status);
    }

    @Override
    public void onClick(final View view) {
        // Dispatches on view id. All clickable views registered in initGui arrive here.
        switch (view.getId()) {
            case R.id.change_livebox_password_fragment__toggle_show:
                this.togglePasswordsDisplay(true);
                break;
            case R.id.change_livebox_password_fragment__toggle_hide:
                this.togglePasswordsDisplay(false);
                break;
            case R.id.change_password__ok_button:
                // On success, earlier errors are cleared, the event is tracked, the listener is
                // notified and the dialog is closed. On failure, refreshGui shows the status that
                // seemsCredentialsOk just stored.
                if (seemsCredentialsOk()) {
                    setError(ChangePasswordErrorStatus.NO_ERROR);
                    Bundle trackParameters = new Bundle();
                    // The tracking event records the remember switch state under "state".
                    trackParameters.putBoolean("state", mRememberNewPasswordSwitch.isChecked());
                    mTrackingManager.trackEvent(TrackingEvent.MOTDEPASSE_CHANGER_VALIDER.toString(), trackParameters);
                    if (mListener != null) {
                        mListener.onOk(mNewPasswordEditText.getText().toString(),
                                mOldPasswordEditText.getText().toString(),
                                mRememberNewPasswordSwitch.isChecked());
                    }
                    // In embedded mode nothing is dismissed, so the host decides what happens
                    // next.
                    if (getShowsDialog()) {
                        dismiss();
                    }
                } else {
                    refreshGui();
                }
                break;
            case R.id.change_password__cancel_button:
                if (mListener != null) {
                    mListener.onCancel();
                }
                if (getShowsDialog()) {
                    dismiss();
                }
                break;
            case R.id.common_section_help__button:
                recoverPassword();
                break;
        }
    }

    /**
     * Tracks a help event with the box's form factor, which stays FORMFACTOR_UNKNOWN when
     * getLivebox() returns null. It then opens CreatePasswordActivity if the box supports password
     * creation, and otherwise shows the FAQ topic for the box type. Without an activity it only
     * logs.
     */
    private void recoverPassword() {
        Activity activity = getActivity();
        if (activity != null) {

            // The defaults apply when no box is known, so the tracking and FAQ lookups still get a
            // value.
            ILivebox.LiveboxType lbType = ILivebox.LiveboxType.LIVEBOX_UNKNOWN;
            LiveboxFormFactor lbFormFactor = LiveboxFormFactor.FORMFACTOR_UNKNOWN;
            if (mConnectivityInstance.getLivebox() != null) {
                lbType = mConnectivityInstance.getLivebox().getType();
                lbFormFactor = mConnectivityInstance.getLivebox().getFormFactor();
            }

            Bundle trackParameters = new Bundle();
            trackParameters.putString("type", lbFormFactor.toString());
            mTrackingManager.trackEvent(TrackingEvent.ADMIN_ASTUCE.toString(), trackParameters);

            if (mConnectivityInstance.getLivebox() != null && mConnectivityInstance.getLivebox().getCapabilities().hasPasswordCreationSupport()) {
                activity.startActivity(CreatePasswordActivity.Companion.getIntent(activity, false));
            } else {
                FaqIds idsProvider = new FaqIds();
                ((AbstractGrdToothpickFragmentActivity) getActivity()).showHelpTopicInActivity(idsProvider.getAdminPasswordHelpId(lbType));
            }
        } else {
            Logger.e(LOG_TAG, "Fragment not attached to an activity, help cannot be displayed");
        }
    }

    /**
     * Applies visible or masked input to all three fields and swaps the show and hide buttons. It
     * saves the cursor of the focused field first and restores it afterwards.
     */
    private void togglePasswordsDisplay(boolean isChecked) {
        EditText field;
        if (this.mOldPasswordEditText.hasFocus()) {
            field = this.mOldPasswordEditText;
        } else if (this.mNewPasswordEditText.hasFocus()) {
            field = this.mNewPasswordEditText;
        } else if (this.mNewPasswordConfirmEditText.hasFocus()) {
            field = this.mNewPasswordConfirmEditText;
        } else {
            field = null;
        }
        // -1 means no field had focus, so no selection is restored.
        int selectionIndex = -1;
        if (field != null) {
            selectionIndex = field.getSelectionStart();
        }
        // isChecked true reveals the text and false masks it.
        int inputType = isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.mOldPasswordEditText.setInputType(inputType);
        this.mNewPasswordEditText.setInputType(inputType);
        this.mNewPasswordConfirmEditText.setInputType(inputType);
        if (isChecked) {
            mShowPasswordsDisplayButton.setVisibility(View.GONE);
            mHidePasswordsDisplayButton.setVisibility(View.VISIBLE);
        } else {
            mShowPasswordsDisplayButton.setVisibility(View.VISIBLE);
            mHidePasswordsDisplayButton.setVisibility(View.GONE);
        }
        if (field != null && selectionIndex != -1) {
            field.setSelection(selectionIndex);
        }
    }

    /**
     * Checks run in order: each field for emptiness (all empty fields are flagged), then equality
     * of the two new values, then the box's rules. Those rules are the validity pattern when
     * passwordPatternCheckNeeded, and otherwise the min and max length range. For example, with
     * range 8 to 12 and needsLongPassword true, "abc" gives WRONG_NEW_PASSWORD_8. Success leaves
     * mErrorStatus unchanged; onClick then sets NO_ERROR.
     */
    private boolean seemsCredentialsOk() {
        boolean result = true;
        mOldPasswordFilled = true;
        mNewPasswordFilled = true;
        mNewConfirmPasswordFilled = true;
        // The current password is required only when its section is shown.
        if (showCurrentPasswordSection && mOldPasswordEditText.getText().length() == 0) {
            mErrorStatus = ChangePasswordErrorStatus.FIELD_NOT_FILLED;
            mOldPasswordFilled = false;
            result = false;
        }
        if (mNewPasswordEditText.getText().length() == 0) {
            mErrorStatus = ChangePasswordErrorStatus.FIELD_NOT_FILLED;
            mNewPasswordFilled = false;
            result = false;
        }
        if (mNewPasswordConfirmEditText.getText().length() == 0) {
            mErrorStatus = ChangePasswordErrorStatus.FIELD_NOT_FILLED;
            mNewConfirmPasswordFilled = false;
            result = false;
        }
        // The content checks run only when every required field is filled, so FIELD_NOT_FILLED
        // takes priority.
        if (result) {
            if (!mNewPasswordConfirmEditText.getText().toString().equals(mNewPasswordEditText.getText().toString())) {
                mErrorStatus = ChangePasswordErrorStatus.NEW_PASSWORDS_DIFFERENTS;
                result = false;
            } else if (mConnectivityInstance != null) {
                ILivebox livebox = mConnectivityInstance.getLivebox();
                if (livebox != null) {
                    // matches() must cover the whole confirmation string. If no pattern is
                    // provided, the password passes.
                    if (livebox.getCapabilities().passwordPatternCheckNeeded()) {
                        Pattern passwordPattern = livebox.getCapabilities().getAdminPasswordValidityPattern();
                        if (null != passwordPattern) {
                            Matcher patternMatcher = passwordPattern.matcher(mNewPasswordConfirmEditText.getText().toString());
                            if (!patternMatcher.matches()) {
                                mErrorStatus = ChangePasswordErrorStatus.PASSWORD_IS_NOT_VALID;
                                result = false;
                            }
                        }
                    } else if (mNewPasswordConfirmEditText.getText().length() > livebox.getCapabilities().getAdminPasswordMaxLength()
                            || mNewPasswordConfirmEditText.getText().length() < livebox.getCapabilities().getAdminPasswordMinLength()) {
                        // The box's capability chooses which of the two length messages is shown.
                        if (livebox.getCapabilities().needsLongPassword()) {
                            mErrorStatus = ChangePasswordErrorStatus.WRONG_NEW_PASSWORD_8;
                            result = false;
                        } else {
                            mErrorStatus = ChangePasswordErrorStatus.WRONG_NEW_PASSWORD;
                            result = false;
                        }
                    }
                } else {
                    // Without a known Livebox the new password cannot be checked
                    result = false;
                }
            } else {
                // mErrorStatus is left as it was, so refreshGui redisplays the previous status.
                result = false;
            }
        }
        return result;
    }

}
