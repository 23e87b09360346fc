/*
 * Builds a diagnosis step screen that shows the current status and a next-step section, all filled
 * from the argument bundle during onViewCreated. For the status subtitle, the status content, the
 * next-step title and the next-step subtitle, a plain string entry takes precedence over the
 * matching string resource id. The constructor records the layout id in that same bundle. The help
 * link is wired only when it ends up visible, and a click forwards BUTTON_ID_HELP to the base
 * class's GUI listener.
 */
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
 * Fragment displaying the current status, the next test step, and a help link.
 */
public final class UserInfoFragment extends AbstractStepFragment {
    /** Logger tag. */
    private static final String LOG_TAG = UserInfoFragment.class.getName();

    // <editor-fold defaultstate="collapsed" desc="Constants">
    public static final String FRAGMENT_STATUS_TITLE_ID_KEY = "fragmentStatusTitleId";
    /**
     * Resource id for the status subtitle; when neither it nor a string value is present, -1 is
     * passed to setSubtitle.
     */
    public static final String FRAGMENT_STATUS_SUBTITLE_ID_KEY = "fragmentStatusSubtitleId";
    public static final String FRAGMENT_STATUS_CONTENT_ID_KEY = "fragmentStatusContentId";

    /**
     * Plain string alternatives that win over FRAGMENT_STATUS_SUBTITLE_ID_KEY and
     * FRAGMENT_STATUS_CONTENT_ID_KEY when present.
     */
    public static final String FRAGMENT_STATUS_SUBTITLE_VALUE_KEY = "fragmentStatusSubtitleValue";
    public static final String FRAGMENT_STATUS_CONTENT_VALUE_KEY = "fragmentStatusContentValue";

    /**
     * String resource ids for the next-step section; each goes through setItemText, and a missing
     * key reads as 0.
     */
    public static final String FRAGMENT_NEXT_STEP_HEADER_ID_KEY = "fragmentNextStepHeaderId";
    public static final String FRAGMENT_NEXT_STEP_TITLE_ID_KEY = "fragmentNextStepTitleId";
    public static final String FRAGMENT_NEXT_STEP_SUBTITLE_ID_KEY = "fragmentNextStepSubtitleId";
    public static final String FRAGMENT_NEXT_STEP_EXPECTED_ID_KEY = "fragmentNextStepExpectedId";
    public static final String FRAGMENT_NEXT_STEP_LINK_ID_KEY = "fragmentNextStepLinkId";

    /**
     * Plain string alternatives that take precedence over the next-step title and subtitle
     * resource ids above.
     */
    public static final String FRAGMENT_NEXT_STEP_TITLE_VALUE_KEY = "fragmentNextStepTitleValue";
    public static final String FRAGMENT_NEXT_STEP_SUBTITLE_VALUE_KEY = "fragmentNextStepSubtitleValue";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Members">
    private boolean blockAutoOpenHelpOnTablet = false;
    private TextView mStatusContentTextView;
    private TextView mNextStepHeaderTextView;
    private LinearLayout mNextStepGroupLayout;
    private TextView mNextStepTitleTextView;
    private TextView mNextStepSubtitleTextView;
    private TextView mNextStepExpectedTextView;
    /**
     * Help link; despite its name it is a Button, and its click goes through mLinkOnClickListener.
     */
    private Button mNextStepLinkTextView;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Lifecycle">
    public UserInfoFragment(){
        // Reuses any bundle already attached and creates one otherwise, so the layout entry sits
        // beside the keys callers add; callers should put their keys into getArguments() rather
        // than replace the bundle, which would drop this entry.
        Bundle arguments = getArguments();
        if(arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_user_info_default_fragment);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get controls.
        mStatusContentTextView = view.findViewById(
                R.id.diagnosis_fragment_user_info_status_content);
        mNextStepHeaderTextView = view.findViewById(
                R.id.diagnosis_fragment_user_info_next_step_header);
        mNextStepGroupLayout = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_group);
        mNextStepTitleTextView = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_title);
        mNextStepSubtitleTextView = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_subtitle);
        mNextStepExpectedTextView = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_expected);
        mNextStepLinkTextView = view.findViewById(R.id.diagnosis_fragment_user_info_next_step_link);

        final Bundle arguments = getArguments();
        // Without arguments every view keeps its layout defaults and only the help-link check at
        // the end runs.
        if (arguments != null) {
            // Fill the title, the subtitle, and the content.
            setTitle(arguments.getInt(FRAGMENT_STATUS_TITLE_ID_KEY));

            if(arguments.containsKey(FRAGMENT_STATUS_SUBTITLE_VALUE_KEY))
                setSubtitle(arguments.getString(FRAGMENT_STATUS_SUBTITLE_VALUE_KEY));
            else
                setSubtitle(arguments.getInt(FRAGMENT_STATUS_SUBTITLE_ID_KEY, -1));

            // Item content, e.g. "nothing to do.".
            if(arguments.containsKey(FRAGMENT_STATUS_CONTENT_VALUE_KEY)) {
                mStatusContentTextView.setText(arguments.getString(FRAGMENT_STATUS_CONTENT_VALUE_KEY));
            }
            else if(arguments.containsKey(FRAGMENT_STATUS_CONTENT_ID_KEY)) {
                mStatusContentTextView.setText(arguments.getInt(FRAGMENT_STATUS_CONTENT_ID_KEY));
            }
            else {
                // Neither a string nor an id is present, so the content view is removed from the
                // layout instead of being shown empty.
                mStatusContentTextView.setVisibility(View.GONE);
            }

            // Next step header.
            setItemText(mNextStepHeaderTextView, arguments.getInt(FRAGMENT_NEXT_STEP_HEADER_ID_KEY));

            // Next step title; the group follows its visibility.
            if(arguments.containsKey(FRAGMENT_NEXT_STEP_TITLE_VALUE_KEY)) {
                setItemText(mNextStepTitleTextView, arguments.getString(FRAGMENT_NEXT_STEP_TITLE_VALUE_KEY));
            }
            else {
                setItemText(mNextStepTitleTextView, arguments.getInt(FRAGMENT_NEXT_STEP_TITLE_ID_KEY));
            }
            // Copies whatever visibility setItemText left on the title view, so the whole group
            // shows or hides along with the title.
            mNextStepGroupLayout.setVisibility(mNextStepTitleTextView.getVisibility());

            if(arguments.containsKey(FRAGMENT_NEXT_STEP_SUBTITLE_VALUE_KEY)) {
                setItemText(mNextStepSubtitleTextView, arguments.getString(FRAGMENT_NEXT_STEP_SUBTITLE_VALUE_KEY));
            }
            else {
                setItemText(mNextStepSubtitleTextView, arguments.getInt(FRAGMENT_NEXT_STEP_SUBTITLE_ID_KEY));
            }

            setItemText(mNextStepExpectedTextView, arguments.getInt(FRAGMENT_NEXT_STEP_EXPECTED_ID_KEY));

            // Help link.
            setItemText(mNextStepLinkTextView, arguments.getInt(FRAGMENT_NEXT_STEP_LINK_ID_KEY));

        }
        // Visibility is read after setItemText has handled the link id, so the listener is
        // attached only when the link is shown; with no arguments the layout's own visibility
        // decides.
        showHelpButtonOrPanel(mNextStepLinkTextView.getVisibility() == View.VISIBLE);
    }

    public void blockAutoOpenHelpOnTablet(boolean block){
        blockAutoOpenHelpOnTablet = block;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Display">
    @Override
    public void setProgress(final int current, final int nbTasks) {
        // Nothing to do.
    }

    /**
     * This screen ignores messages and progress: both showMessage overloads and setProgress do
     * nothing.
     */
    @Override
    public void showMessage(final int messageId) {
        // Nothing to do.
    }

    @Override
    public void showMessage(final int id, final boolean show) {
        // Nothing to do.
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Help button">
    /**
     * Show the help link, to transition to a help fragment.
     *
     * @param showPanel {@code true} if the help link must be displayed, {@code false} otherwise.
     */
    private void showHelpButtonOrPanel(final boolean showPanel) {
        // When false nothing changes here: the link keeps its current visibility and gets no
        // listener.
        if (showPanel) {
            // Set listener and show button.
            mNextStepLinkTextView.setOnClickListener(mLinkOnClickListener);
            mNextStepLinkTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listener notified if the user clicks on the help link.
     * Notify the diagnosis engine to go to the help screen.
     */
    private final View.OnClickListener mLinkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHelpLinkClick();
        }
    };

    /**
     * Sends BUTTON_ID_HELP with the result of getButtonEventParameters, which is null for this
     * screen; with no GUI listener attached, the click is only logged as an error.
     */
    private void onHelpLinkClick() {
        // Go to help screen: to be handled via a callback.
        final IDiagnosisGuiListener listener = getGuiListener();
        if (listener != null) {
            listener.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP,
                    getButtonEventParameters());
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

    /**
     * The help event carries no extra data.
     */
    @Override
    protected Bundle getButtonEventParameters() {
        return null;
    }
    // </editor-fold>
}
