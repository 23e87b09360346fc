/*
 * Builds a diagnosis step screen with the current status and a chatbot next-step panel, filled
 * from the argument bundle in onViewCreated. The status subtitle and content take a plain string
 * entry over a resource id, while the next-step title is always the chatbot message string. The
 * layout's own buttons group is hidden, and the Yes and No buttons are requested through
 * showButton instead. Tapping the link first reports BUTTON_ID_TD to the GUI listener and then
 * asks the host activity to launch the chatbot.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.AbstractDiagnosisActivity;
import com.orange.tools.logger.Logger;

/**
 * Fragment displaying the current status, the next test step, and a link to the chatbot.
 */
public final class UserInfoTDFragment extends AbstractStepFragment {
    /** Logger tag. */
    private static final String LOG_TAG = UserInfoTDFragment.class.getName();

    // <editor-fold defaultstate="collapsed" desc="Constants">
    public static final String FRAGMENT_STATUS_TITLE_ID_KEY = "fragmentStatusTitleId";
    /**
     * Resource id for the status subtitle, used only when no string value is given; when it is
     * absent, -1 goes to setSubtitle.
     */
    public static final String FRAGMENT_STATUS_SUBTITLE_ID_KEY = "fragmentStatusSubtitleId";
    public static final String FRAGMENT_STATUS_CONTENT_ID_KEY = "fragmentStatusContentId";

    /**
     * String resource id for the header above the next-step panel; the header is hidden together
     * with the panel when the visibility flag is false.
     */
    public static final String FRAGMENT_NEXT_STEP_HEADER_ID_KEY = "fragmentNextStepHeaderId";
    public static final String FRAGMENT_NEXT_STEP_TITLE_ID_KEY = "fragmentNextStepTitleId";

    public static final String FRAGMENT_NEXT_STEP_TITLE_VALUE_KEY = "fragmentNextStepTitleValue";

    /**
     * Plain string alternatives that win over FRAGMENT_STATUS_SUBTITLE_ID_KEY and
     * FRAGMENT_STATUS_CONTENT_ID_KEY when present.
     */
    public static final String FRAGMENT_STATUS_SUBTITLE_VALUE_KEY = "fragmentStatusSubtitleValue";
    public static final String FRAGMENT_STATUS_CONTENT_VALUE_KEY = "fragmentStatusContentValue";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constants">
    public static final String FRAGMENT_NEXT_STEP_VISIBLE_KEY = "fragmentNextStepVisibleKey";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Lifecycle">
    public UserInfoTDFragment(){
        // Stores this screen's layout id under fragmentLayoutId, attaching a new bundle when none
        // exists yet; extra keys belong in getArguments() so that this entry is kept.
        Bundle arguments = getArguments();
        if(arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_user_info_td_fragment);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();

        // Get controls.
        final TextView statusContentTextView = view.findViewById(R.id.diagnosis_fragment_user_info_status_content);
        final TextView nextStepHeaderTextView = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_header);
        final TextView nextStepTitleTextView = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_title);
        final RelativeLayout nextStepGroupLayout = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_group);
        final Button nextStepLinkButton = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_link);

        final LinearLayout contButton = view.findViewById(R.id.diagnosis_fragment_user_info_buttons_group);
        // Hidden whether or not arguments exist; the Yes and No buttons are driven by the
        // showButton calls below.
        contButton.setVisibility(View.GONE);

        if (arguments != null) {
            // Fill the title, the subtitle, and the content.
            setTitle(arguments.getInt(FRAGMENT_STATUS_TITLE_ID_KEY));

            if(arguments.containsKey(FRAGMENT_STATUS_SUBTITLE_VALUE_KEY))
                setSubtitle(arguments.getString(FRAGMENT_STATUS_SUBTITLE_VALUE_KEY));
            else
                setSubtitle(arguments.getInt(FRAGMENT_STATUS_SUBTITLE_ID_KEY, -1));

            // Item content, e.g. "nothing to do.".
            if(arguments.containsKey(FRAGMENT_STATUS_CONTENT_VALUE_KEY)) {
                statusContentTextView.setText(arguments.getString(FRAGMENT_STATUS_CONTENT_VALUE_KEY));
            }
            else if(arguments.containsKey(FRAGMENT_STATUS_CONTENT_ID_KEY)) {
                statusContentTextView.setText(arguments.getInt(FRAGMENT_STATUS_CONTENT_ID_KEY));
            }
            else {
                // No string or id was given, so the content view is removed rather than left
                // empty.
                statusContentTextView.setVisibility(View.GONE);
            }

            // Next step header.
            setItemText(nextStepHeaderTextView, arguments.getInt(FRAGMENT_NEXT_STEP_HEADER_ID_KEY));

            // Next step title is always the chatbot message.
            setItemText(nextStepTitleTextView, getString(R.string.diagnosis_fragment_user_chatbot_message));

            // Hide next step panel if not visible.
            if(arguments.getBoolean(FRAGMENT_NEXT_STEP_VISIBLE_KEY,true)) {
                // The flag defaults to true, so only an explicit false hides both the panel and
                // its header.
                nextStepGroupLayout.setVisibility(View.VISIBLE);
                nextStepHeaderTextView.setVisibility(View.VISIBLE);
            }
            else {
                nextStepGroupLayout.setVisibility(View.GONE);
                nextStepHeaderTextView.setVisibility(View.GONE);
            }

        }

        // Runs even without arguments, so Yes and No are requested on every view creation.
        showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
        showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);

        // The engine is told of BUTTON_ID_TD before the chatbot opens; the host must be an
        // AbstractDiagnosisActivity, since the cast is unchecked, and the fragment must still be
        // attached for getActivity to return it.
        nextStepLinkButton.setOnClickListener( v -> {
            onTDLinkClick();
            // chatbot
            AbstractDiagnosisActivity activity = (AbstractDiagnosisActivity) getActivity();
            activity.launchChatbot();
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Help button">
    private void onTDLinkClick() {
        // Go to TD screen.
        final IDiagnosisGuiListener listener = getGuiListener();
        if (listener != null) {
            // No parameters are sent, because getButtonEventParameters returns null here; without
            // a listener only an error is logged, yet the click handler still launches the
            // chatbot.
            listener.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_TD, getButtonEventParameters());
        } else {
            Logger.e(LOG_TAG, "GUI listener is null! Cannot open the help screen...");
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

    @Override
    protected Bundle getButtonEventParameters() {
        return null;
    }
    // </editor-fold>

    @Override
    public void setProgress(final int current, final int nbTasks) {
        // Nothing to do.
    }

    /**
     * Messages and progress are ignored on this screen; both showMessage overloads and setProgress
     * do nothing.
     */
    @Override
    public void showMessage(final int messageId) {
        // Nothing to do.
    }

    @Override
    public void showMessage(final int id, final boolean show) {
        // Nothing to do.
    }
}
