/*
 * Shows the closing failure screen of a diagnosis: a status line plus an optional feedback title
 * and two feedback messages, all given as string resource ids. The constructor fixes the layout in
 * the arguments Bundle, and callers add feedback ids under the public keys. onViewCreated binds
 * the views and applies those ids, and after that showMessage updates or hides the status line.
 * Progress updates and yes/no answers are ignored.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.mylivebox.fr.R;

public final class EndFailureFragment extends AbstractStepFragment {
    /**
     * These argument keys hold string resource ids for the two feedback messages and the feedback
     * title.
     */
    public static final String FRAGMENT_FEEDBACK_CONTENT_1_ID_KEY = "feedbackContent1Id";
    public static final String FRAGMENT_FEEDBACK_CONTENT_2_ID_KEY = "feedbackContent2Id";
    public static final String FRAGMENT_FEEDBACK_TITLE_ID_KEY = "feedbackTitleId";

    private TextView mStatusMessageView;
    private TextView mFeedbackTitle;
    private TextView mFeedbackMessage1;
    private TextView mFeedbackMessage2;

    /**
     * Fragments are rebuilt through their public no-argument constructor, so the layout id is
     * written into the arguments here. getArguments is normally null on a new instance, hence the
     * fresh Bundle.
     */
    public EndFailureFragment() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }

        // hard set fragment layout ID in arguments
        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_end_failure_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mStatusMessageView = (TextView) view.findViewById(R.id.diagnosis_fragment_end_failure_status_content);
        mFeedbackTitle = (TextView) view.findViewById(R.id.diagnosis_fragment_end_failure_feedback_title);
        mFeedbackMessage1 = (TextView) view.findViewById(R.id.diagnosis_fragment_end_failure_feedback_action);
        mFeedbackMessage2 = (TextView) view.findViewById(R.id.diagnosis_fragment_end_failure_feedback_action_2);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt yields 0 for a missing key, so the title is set only when a positive
            // id was given. Both messages are passed on even when their id is 0.
            if (arguments.getInt(FRAGMENT_FEEDBACK_TITLE_ID_KEY) > 0) {
                setItemText(mFeedbackTitle, arguments.getInt(FRAGMENT_FEEDBACK_TITLE_ID_KEY));
            }
            setItemText(mFeedbackMessage1, arguments.getInt(FRAGMENT_FEEDBACK_CONTENT_1_ID_KEY));
            setItemText(mFeedbackMessage2, arguments.getInt(FRAGMENT_FEEDBACK_CONTENT_2_ID_KEY));
        }
    }

    @Override
    protected void onUserAnsweredYes() {
        // do nothing
    }

    @Override
    protected void onUserAnsweredNo() {
        // do nothing
    }

    @Override
    public void setProgress(final int percent, final int estimateTime) {
        // nothing to do here
    }

    /**
     * Skips -1, so a missing message leaves the current status visible, unlike showMessage(-1,
     * ...), which hides it.
     */
    @Override
    public void showMessage(final int contentId) {
        if (contentId != -1) {
            showMessage(contentId, true);
        }
    }

    @Override
    public void showMessage(final int contentId, final boolean animateProgressIcon) {
        // This needs onViewCreated to have run first, because mStatusMessageView is bound there.
        if (contentId != -1) {
            mStatusMessageView.setVisibility(View.VISIBLE);
            mStatusMessageView.setText(contentId);
        } else {
            mStatusMessageView.setVisibility(View.GONE);
        }
    }

    @Override
    public Bundle getButtonEventParameters() {
        return null;
    }
}
