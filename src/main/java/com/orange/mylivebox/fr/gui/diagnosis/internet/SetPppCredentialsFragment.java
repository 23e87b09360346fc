/*
 * Diagnosis step where the user enters a PPP login and password. onViewCreated binds the views and
 * applies the optional argument keys: hide header, hide status text, title and subtitle, and
 * confirm label. It then prefills both fields with the sequencer's candidates, with the login
 * prefix taken off for display. getButtonEventParameters rebuilds the login with the prefix and
 * sends both values, both for the help button and whenever the base class requests button
 * parameters. showMessage sends the credentials error to the error view and all other messages to
 * the status view.
 */
package com.orange.mylivebox.fr.gui.diagnosis.internet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.DiagnosisMessageHelper;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class SetPppCredentialsFragment extends AbstractStepFragment {
    private static final String LOG_TAG = SetPppCredentialsFragment.class.getName();
    /**
     * Supplies the login and password candidates used to prefill the fields.
     */
    @Inject
    IDiagnosisSequencer mDiagnosisSequencer;
    /**
     * Resolves the credentials-error DiagnosisMessage to the resource id that showMessage compares
     * against.
     */
    @Inject
    DiagnosisMessageHelper mDiagnosisMessageHelper;
    /**
     * hide fragment header view.
     */
    public static final String HIDE_HEADER_PARAM = "com.orange.diagnosis.hideHeader";
    /**
     * hide the status message.
     */
    public static final String HIDE_ERROR_MESSAGE_PARAM = "com.orange.diagnosis.hideErrorMessage";
    /**
     * key representing the id of the title String ressource
     */
    public static final String FRAGMENT_TITLE_ID_KEY = "fragmentTitleId";
    /**
     * key representing the id of the subtitle String ressource
     */
    public static final String FRAGMENT_SUBTITLE_ID_KEY = "fragmentSubTitleId";
    /**
     * key representing the id of the confirm button String ressource
     */
    public static final String FRAGMENT_CONFIRM_LABEL_ID_KEY = "fragmentConfirmLabelId";
    private EditText mPppLoginEditTextView;
    private EditText mPppPasswordEditTextView;
    private TextView mConfirmLabel;
    private TextView mStatusMessageView;
    private TextView mErrorMessageView;
    private TextView mHeaderLabel;
    private View mHeaderView;
    private Button mHelpButton;
    /**
     * boolean to store hide header param.
     * <ul><li>true: the header will be hided.</li><li>false header will be shown (default behaviour)</li></ul>
     */
    private boolean hideHeaderView = false;
    /**
     * prefix to add in front of the ppp login.
     */
    private String mPrefix = "";

    /**
     * Existing arguments are kept, so caller keys such as HIDE_HEADER_PARAM survive; only the
     * layout id is added.
     */
    public SetPppCredentialsFragment() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_internet_set_ppp_credentials_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPppLoginEditTextView = view.findViewById(R.id.diagnosis_fragment_set_ppp_credentials_ppp_login);
        mPppPasswordEditTextView = view.findViewById(R.id.diagnosis_fragment_set_ppp_credentials_ppp_password);
        mHeaderLabel = view.findViewById(R.id.diagnosis_fragment_user_action_next_step_title);
        mHeaderView = view.findViewById(R.id.header_view);
        mStatusMessageView = view.findViewById(R.id.diagnosis_fragment_set_ppp_credentials_status_content);
        mConfirmLabel = view.findViewById(R.id.diagnosis_fragment_set_ppp_credentials_confirm_label);
        mErrorMessageView = view.findViewById(R.id.diagnosis_fragment_set_ppp_credentials_error_message);
        mHelpButton = view.findViewById(R.id.diagnosis_fragment_user_action_help);

        // Every key is optional; without a key the layout's defaults stay.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(HIDE_HEADER_PARAM)) {
                hideHeaderView = arguments.getBoolean(HIDE_HEADER_PARAM);
            }
            // Only the key's presence counts: even a stored false hides the status view.
            if (arguments.containsKey(HIDE_ERROR_MESSAGE_PARAM)) {
                mStatusMessageView.setVisibility(View.GONE);
            }
            // The subtitle is read only when a title id is given, and as a String;
            // Bundle.getString yields null when the subtitle key is absent.
            if (arguments.containsKey(FRAGMENT_TITLE_ID_KEY)) {
                setTitle(arguments.getInt(FRAGMENT_TITLE_ID_KEY));
                setSubtitle(arguments.getString(FRAGMENT_SUBTITLE_ID_KEY));
            }
            if (arguments.containsKey(FRAGMENT_CONFIRM_LABEL_ID_KEY)) {
                setItemText(mConfirmLabel, arguments.getInt(FRAGMENT_CONFIRM_LABEL_ID_KEY));
            }
        }
        // Runs even without arguments, so the header is shown by default.
        hideHeader(hideHeaderView);

        // clear the initial focus of the login field
        mPppLoginEditTextView.clearFocus();
        // The prefix comes from a string resource. Example: with a prefix "x/", the candidate
        // "x/user" is shown as "user", and a candidate without the prefix is shown whole.
        String candidate = mDiagnosisSequencer.getPPPLoginCandidate();
        mPrefix = getString(R.string.diagnosis_fragment_set_ppp_credentials_ppp_login_text);
        // An empty prefix disables stripping, since every string starts with "".
        boolean canRemovePrefix = mPrefix != null && mPrefix.length() > 0 && candidate.startsWith(mPrefix);
        mPppLoginEditTextView.setText(canRemovePrefix ? candidate.substring(mPrefix.length()) : candidate);
        mPppPasswordEditTextView.setText(mDiagnosisSequencer.getPPPPasswordCandidate());

        // Only attaches the click listener to the help button.
        showHelpButtonOrPanel();
    }

    @Override
    public void setProgress(int current, int capacity) {
        // Nothing to do here...
    }

    /**
     * display a message. An error message is displayed in the error text view,
     * any other message in the status text view.
     *
     * @param msgId message key
     */
    @Override
    public void showMessage(int msgId) {
        // The one-argument form passes fade as true, but the two-argument form does not read fade.
        showMessage(msgId, true);
    }

    @Override
    public void showMessage(int msgId, boolean fade) {
        // Resolved ids are compared: only the credentials-error id goes to the error view. Every
        // other id overwrites the status text, even when HIDE_ERROR_MESSAGE_PARAM has hidden that
        // view.
        if (msgId == mDiagnosisMessageHelper.getDiagnosisMessageId(DiagnosisMessage.DIAG_INTERNET_SET_PPP_CREDENTIALS_ERROR)) {
            // error message
            mErrorMessageView.setText(msgId);
        } else {
            // Other messages
            mStatusMessageView.setText(msgId);
        }
    }

    @Override
    protected Bundle getButtonEventParameters() {
        Bundle params = new Bundle();
        // Every whitespace character is removed, inner ones included, before the prefix check.
        String login = mPppLoginEditTextView.getText().toString().replaceAll("\\s", "");
        // A typed prefix is stripped and then added back, so it appears exactly once. Example: "
        // x/us er" becomes "x/user", then "user", then "x/user"; a typed "user" also yields
        // "x/user".
        boolean canRemovePrefix = mPrefix != null && mPrefix.length() > 0 && login.startsWith(mPrefix);
        login = canRemovePrefix ? login.substring(mPrefix.length()) : login;
        params.putString("pppLogin", mPrefix + login);
        // The password is sent as typed, spaces included.
        params.putString("pppPassword", mPppPasswordEditTextView.getText().toString());
        return params;
    }

    @Override
    protected void onUserAnsweredYes() {
        // not concern

    }

    @Override
    protected void onUserAnsweredNo() {
        // not concern
    }

    private void showHelpButtonOrPanel() {
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHelpButtonClick();
            }
        });
    }

    /**
     * The current field values travel with the help click. If there is no listener, the click is
     * only logged.
     */
    private void onHelpButtonClick() {
        IDiagnosisGuiListener listener = getGuiListener();
        if (listener != null) {
            listener.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP, getButtonEventParameters());
        } else {
            Logger.w(LOG_TAG, "GUI listener is null! Cannot open the help screen...");
        }
    }
    /**
     * hide header view if content is set to true
     */
    private void hideHeader(boolean hide) {
        int visibility = View.VISIBLE;
        // The header label text is replaced only when hiding; a visible header keeps the layout's
        // text.
        if (hide) {
            visibility = View.GONE;
            mHeaderLabel.setText(R.string.diagnosis_fragment_user_action_next_step_header_delc);
        }
        mHeaderView.setVisibility(visibility);
    }
}
