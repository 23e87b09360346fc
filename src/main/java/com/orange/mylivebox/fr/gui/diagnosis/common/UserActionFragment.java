package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

/**
 * Fragment displaying a step which requires user action to interact with the Livebox (light on,
 * light off, light flashing, button pressed, etc..). There is no Yes/No question asked to the
 * user; there is a checkbox to confirm what the user did in the Livebox.
 */
public class UserActionFragment extends AbstractStepFragment {
    /** Logger tag. */
    private static final String LOG_TAG = UserActionFragment.class.getName();

    // <editor-fold defaultstate="collapsed" desc="Constants">
    public static final String FRAGMENT_STATUS_TITLE_ID_KEY = "fragmentStatusTitleId";
    public static final String FRAGMENT_STATUS_SUBTITLE_ID_KEY = "fragmentStatusSubtitleId";
    public static final String FRAGMENT_STATUS_CONTENT_ID_KEY = "fragmentStatusContentId";
    public static final String FRAGMENT_NEXT_STEP_TITLE_ID_KEY = "fragmentNextStepTitleId";
    public static final String FRAGMENT_NEXT_STEP_CONTENT_ID_KEY = "fragmentNextStepContentId";
    public static final String FRAGMENT_SHOW_HELP_BUTTON_KEY = "fragmentShowHelpButton";

    /** Layout Id of this Fragment. */
    public static final int FRAGMENT_LAYOUT_ID = R.layout.diagnosis_user_action_default_fragment;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Members">
    private TextView mStatusContentTextView;
    private TextView mNextStepTitleTextView;
    private TextView mNextStepContentTextView;
    private Button mHelpButton;

    /** Check box to confirm the user has clicked on the button or turned on the light Livebox. */
    private CheckBox mConfirmCheckbox;
    private View mNextStepContainer;

    private boolean mChecked = false;
    private boolean mShowHelpButton = true;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Lifecycle">
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get controls.
        mStatusContentTextView = view.findViewById(R.id.diagnosis_fragment_user_action_status_content);
        mNextStepTitleTextView = view.findViewById(R.id.diagnosis_fragment_user_action_next_step_title);
        mNextStepContentTextView = view.findViewById(R.id.diagnosis_fragment_user_action_next_step_content);
        mHelpButton = view.findViewById(R.id.diagnosis_fragment_user_action_help);
        mConfirmCheckbox = view.findViewById(R.id.diagnosis_fragment_user_action_confirm_checkbox);
        mNextStepContainer = view.findViewById(R.id.diagnosis_fragment_user_action_newt_step_container);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Fill the title, the subtitle, and the content.
            setTitle(arguments.getInt(FRAGMENT_STATUS_TITLE_ID_KEY));
            // A missing subtitle id is passed on as -1 rather than 0.
            setSubtitle(arguments.getInt(FRAGMENT_STATUS_SUBTITLE_ID_KEY, -1));
            setItemText(mStatusContentTextView, arguments.getInt(FRAGMENT_STATUS_CONTENT_ID_KEY));
            // The title id is read without a default, so callers must supply it: a missing key
            // yields 0, and setText rejects 0 as a resource id.
            mNextStepTitleTextView.setText(arguments.getInt(FRAGMENT_NEXT_STEP_TITLE_ID_KEY));
            // Whether next-step content is present decides the visibility of both the container
            // and its title.
            if (arguments.containsKey(FRAGMENT_NEXT_STEP_CONTENT_ID_KEY)) {
                mNextStepContentTextView.setText(
                        arguments.getInt(FRAGMENT_NEXT_STEP_CONTENT_ID_KEY));
            } else {
                // Hide next step and step title text view as there is no next step content to
                // display.
                mNextStepContainer.setVisibility(View.GONE);
                mNextStepTitleTextView.setVisibility(View.GONE);
            }

            // Whether the help button is shown.
            mShowHelpButton = arguments.getBoolean(FRAGMENT_SHOW_HELP_BUTTON_KEY, true);
        }

        // Show or hide the help button.
        showHelpButtonOrPanel(mShowHelpButton);

        // mChecked is an instance field, so if the view is recreated on the same fragment, the
        // Continue state is carried over instead of being reset to disabled.
        enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, mChecked);
        // The checkbox mirrors mChecked and does not restore its own state separately.
        mConfirmCheckbox.setSaveEnabled(false);
        mConfirmCheckbox.setChecked(mChecked);
        mConfirmCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled here rather than read from the checkbox, so both stay in
                // step only while every change comes through this click.
                mChecked = !mChecked;
                enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, mChecked);
            }
        });
        // The checkbox starts hidden and appears only when showButton is asked to show Continue.
        mConfirmCheckbox.setVisibility(View.GONE);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Display">
    @Override
    public void setProgress(final int current, final int nbTasks) {
        // Nothing to do.
    }

    @Override
    public void showMessage(final int messageId) {
        // Nothing to do.
    }

    @Override
    public void showMessage(final int id, final boolean show) {
        // Nothing to do.
    }

    @Override
    public final void showButton(IDiagnosisGuiListener.ButtonIdentifier id, boolean show) {
        super.showButton(id, show);

        // Only Continue is mirrored by the checkbox; hiding uses INVISIBLE, so it keeps its layout
        // space, unlike the GONE used at creation. Other ids are handled by the parent only.
        switch (id) {
            case BUTTON_ID_CONTINUE:
                if(show)
                    mConfirmCheckbox.setVisibility(View.VISIBLE);
                else
                    mConfirmCheckbox.setVisibility(View.INVISIBLE);
                break;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Help button">
    /**
     * Show or hide the help button, to transition to a help fragment.
     *
     * @param showPanel {@code true} if the help button must be displayed, {@code false} otherwise.
     */
    private void showHelpButtonOrPanel(final boolean showPanel) {
        // The listener is attached only when the button is shown.
        if (showPanel) {
            // Set listener and show button.
            mHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHelpButtonClick();
                }
            });
            mHelpButton.setVisibility(View.VISIBLE);
        } else {
            mHelpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the user clicks on the help button. Notify the diagnosis engine to go to the
     * help screen.
     */
    private void onHelpButtonClick() {
        // Go to help screen: to be handled via a callback.
        final IDiagnosisGuiListener listener = getGuiListener();
        // Without a listener, the click only logs a warning and does nothing else.
        if (listener != null) {
            listener.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP,
                    getButtonEventParameters());
        } else {
            Logger.w(LOG_TAG, "GUI listener is null! Cannot open the help screen...");
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Events">
    @Override
    protected void onUserAnsweredYes() {
        // Nothing to do.
    }

    @Override
    protected void onUserAnsweredNo() {
        // Nothing to do.
    }

    /**
     * Help clicks carry no extra parameters; final keeps subclasses from adding any.
     */
    @Override
    protected final Bundle getButtonEventParameters() {
        // No parameter needed.
        return null;
    }
    // </editor-fold>
}
