package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;

/**
 * A fragment class used to display the result of last executed action step.
 */
public final class ProblemFixedQuestionFragment extends AbstractStepFragment {
    /**
     * The layout id of this fragment.
     */
    public static final int FRAGMENT_LAYOUT_ID = R.layout.diagnosis_problem_fixed_question_fragment;

    /**
     * The key used to store the status title into fragment arguments.
     */
    public static final String FRAGMENT_STATUS_TITLE_ID_KEY = "fragmentStatusTitleId";
    /** TAG for logger.*/
    private static final String LOG_TAG = ProblemFixedQuestionFragment.class.getName();
    /**
     * The key used to store the status subtitle into fragment arguments.
     */
    public static final String FRAGMENT_STATUS_SUBTITLE_ID_KEY = "fragmentStatusSubtitleId";
    /**
     * The key used to store the status content into fragment arguments.
     */
    public static final String FRAGMENT_STATUS_CONTENT_ID_KEY = "fragmentStatusContentId";

    /**
     * The status content view.
     */
    private TextView mStatusContentTextView;

    /**
     * Track that the user answered YES.
     */
    @Override
    protected void onUserAnsweredYes() {
        // Records that the user confirmed the problem is fixed.
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_RESOLU_CONFIRMER);
    }

    /**
     * Track that the user answered NO.
     */
    @Override
    protected void onUserAnsweredNo() {
        // Records that the user said the problem is not fixed.
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_RESOLU_INFIRMER);

    }

    @Override
    public Bundle getButtonEventParameters() {
        return null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mStatusContentTextView =
                        view.findViewById(R.id.diagnosis_fragment_problem_fixed_question_status_content);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Title and subtitle are replaced only when their keys are present; otherwise the base
            // class values stay.
            if (arguments.containsKey(FRAGMENT_STATUS_TITLE_ID_KEY)) {
                setTitle(arguments.getInt(FRAGMENT_STATUS_TITLE_ID_KEY));
            }

            if (arguments.containsKey(FRAGMENT_STATUS_SUBTITLE_ID_KEY)) {
                setSubtitle(arguments.getInt(FRAGMENT_STATUS_SUBTITLE_ID_KEY));
            }

            // Read without containsKey, so a missing content key passes 0 to setItemText.
            setItemText(mStatusContentTextView, arguments.getInt(FRAGMENT_STATUS_CONTENT_ID_KEY));
        }
    }

    @Override
    public void showMessage(final int messageId, final boolean isMandatory) {
        // do nothing
    }

    @Override
    public void showMessage(int messageId) {
        // do nothing
    }

    @Override
    public void setProgress(final int currentProgress, final int finalProgress) {
        // do nothing
    }

}
