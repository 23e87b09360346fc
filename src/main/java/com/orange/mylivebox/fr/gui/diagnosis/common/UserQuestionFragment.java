package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

/**
 * A fragment that is displayed when an action requires the user to answer "Yes" or "No" to a question.
 */
public final class UserQuestionFragment extends AbstractStepFragment {
    private static final String LOG_TAG = UserQuestionFragment.class.getName();

    // Keys for the arguments of this fragment.
    public static final String FRAGMENT_STATUS_TITLE_ID_KEY = "fragmentStatusTitleId";
    public static final String FRAGMENT_STATUS_SUBTITLE_ID_KEY = "fragmentStatusSubtitleId";
    public static final String FRAGMENT_STATUS_CONTENT_ID_KEY = "fragmentStatusContentId";
    public static final String FRAGMENT_NEXT_STEP_TITLE_ID_KEY = "fragmentNextStepTitleId";
    public static final String FRAGMENT_NEXT_STEP_CONTENT_ID_KEY = "fragmentNextStepContentId";
    public static final String FRAGMENT_QUESTION_CONTENT_ID_KEY = "fragmentQuestionContentId";

    // Static fields.
    public static final int FRAGMENT_LAYOUT_ID = R.layout.diagnosis_user_question_fragment;

    // Private fields.
    private TextView mStatusContentTextView;
    /**
     * These views are assigned in onViewCreated and are null before the view exists.
     */
    private TextView mNextStepTitleTextView;
    private TextView mNextStepContentTextView;
    private TextView mQuestionTextView;
    private Button mHelpButton;
    private LinearLayout mNextStepContentLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are read as plain ints, so a missing key yields 0.
        super.onViewCreated(view, savedInstanceState);
        // User question fragment arguments:
        // - Status title (int): ID of the string translation key to use as the status title.
        // - Status subtitle (int): ID of the string translation key to use as the status subtitle.
        // - Status content (int): ID of the string translation key to use as the status content.
        // - Next step title (int): ID of the string translation key to use as the next step title.
        // - Next step content (int): ID of the string translation key to use as the next step content.
        // - Question content (int): ID of the string translation key to use as the question content.
        Bundle args = this.getArguments();

        // Retrieve the view elements.
        mStatusContentTextView = view.findViewById(R.id.diagnosis_fragment_user_question_status_content);
        mNextStepTitleTextView = view.findViewById(R.id.diagnosis_fragment_user_question_next_step_title);
        mNextStepContentLayout = view.findViewById(R.id.diagnosis_fragment_user_question_next_step_group);
        mNextStepContentTextView = view.findViewById(R.id.diagnosis_fragment_user_question_next_step_content);
        mHelpButton = view.findViewById(R.id.diagnosis_fragment_user_action_help);
        mQuestionTextView = view.findViewById(R.id.diagnosis_fragment_user_question_stbtime_question);

        // Update the statics elements.
        if (args != null) {
            // Set the status panel items.
            this.setTitle(args.getInt(FRAGMENT_STATUS_TITLE_ID_KEY));
            // An absent subtitle key passes 0 here, unlike the -1 default used by the info
            // fragment.
            this.setSubtitle(args.getInt(FRAGMENT_STATUS_SUBTITLE_ID_KEY));
            this.setItemText(mStatusContentTextView, args.getInt(FRAGMENT_STATUS_CONTENT_ID_KEY));

            // Configure the next step panel.
            this.setItemText(mNextStepTitleTextView, args.getInt(FRAGMENT_NEXT_STEP_TITLE_ID_KEY));
            // Only a positive ID shows the next-step content. A missing key gives 0 and hides the
            // whole group.
            if (args.getInt(FRAGMENT_NEXT_STEP_CONTENT_ID_KEY) > 0) {
                // The text is filled before the group is made visible.
                this.setItemText(mNextStepContentTextView, args.getInt(FRAGMENT_NEXT_STEP_CONTENT_ID_KEY));
                mNextStepContentLayout.setVisibility(View.VISIBLE);
            } else {
                mNextStepContentLayout.setVisibility(View.GONE);
            }

            // Configure the question panel.
            this.setItemText(mQuestionTextView, args.getInt(FRAGMENT_QUESTION_CONTENT_ID_KEY));
        }

        // Configure the help button if it is visible.
        this.showHelpButtonOrPanel(mHelpButton.getVisibility() == View.VISIBLE);
    }

    /**
     * The listener is attached only when the inflated layout already shows the button. When
     * showHelp is false nothing changes, and clicks do nothing.
     */
    private void showHelpButtonOrPanel(boolean showHelp) {
        if (showHelp) {
            // Configure the interactions for the contextual help button by associating it
            // to a click listener that will open the dedicated screen.
            mHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpButtonClick();
                }
            });
        }
    }

    private void onHelpButtonClick() {
        // Ask the listener to open the help screen.
        IDiagnosisGuiListener guiListener = this.getGuiListener();
        if (guiListener != null) {
            // The HELP event carries null parameters, since getButtonEventParameters returns null.
            guiListener.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP, this.getButtonEventParameters());
        } else {
            // The click is dropped with only a warning.
            Logger.w(LOG_TAG, "GUI listener is null! Cannot open the help screen...");
        }
    }

    @Override
    protected void onUserAnsweredNo() {
        // No specific action required.
    }

    @Override
    protected void onUserAnsweredYes() {
        // No specific action required.
    }

    @Override
    public Bundle getButtonEventParameters() {
        // Button events from this step never carry parameters.
        return null;
    }

    /**
     * Messages and progress are not displayed by this step.
     */
    @Override
    public void showMessage(int messageId) {
        // No specific action required.
    }

    @Override
    public void showMessage(int messageId, boolean keepVisible) {
        // No specific action required.
    }

    @Override
    public void setProgress(int progress, int maxProgress) {
        // No specific action required.
    }

}
