package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

/**
 * Diagnosis step showing a status panel and an optional "next step" panel with a link. The Yes and
 * No buttons are always shown, and their answers trigger nothing here.
 */
public final class UserInfoVisuFragment extends AbstractStepFragment {
    private static final String LOG_TAG = UserInfoVisuFragment.class.getName();

    // Keys for the arguments of this fragment.
    public static final String FRAGMENT_STATUS_TITLE_ID_KEY = "fragmentStatusTitleId";
    public static final String FRAGMENT_STATUS_SUBTITLE_ID_KEY = "fragmentStatusSubtitleId";
    public static final String FRAGMENT_STATUS_SUBTITLE_VALUE_KEY = "fragmentStatusSubtitleValue";
    public static final String FRAGMENT_STATUS_CONTENT_ID_KEY = "fragmentStatusContentId";
    public static final String FRAGMENT_STATUS_CONTENT_VALUE_KEY = "fragmentStatusContentValue";
    public static final String FRAGMENT_NEXT_STEP_HEADER_ID_KEY = "fragmentNextStepHeaderId";
    public static final String FRAGMENT_NEXT_STEP_TITLE_ID_KEY = "fragmentNextStepTitleId";
    public static final String FRAGMENT_NEXT_STEP_TITLE_VALUE_KEY = "fragmentNextStepTitleValue";
    public static final String FRAGMENT_NEXT_STEP_VISIBLE_KEY = "fragmentNextStepVisibleKey";

    public UserInfoVisuFragment() {
        // The layout to inflate is passed to the parent fragment through the arguments.
        Bundle arguments = getArguments();
        // A bundle is created only when none is attached. Callers should add their keys to
        // getArguments() rather than set a new bundle, or the layout ID stored below is lost.
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_user_info_visu_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = this.getArguments();

        // Retrieve the different UI views.
        TextView statusContent = (TextView) view.findViewById(R.id.diagnosis_fragment_user_info_status_content);
        TextView nextStepHeader = (TextView) view.findViewById(R.id.diagnosis_fragment_user_info_next_step_header);
        TextView nextStepTitle = (TextView) view.findViewById(R.id.diagnosis_fragment_user_info_next_step_title);
        RelativeLayout nextStepContent = (RelativeLayout) view.findViewById(R.id.diagnosis_fragment_user_info_next_step_group);
        Button visuLink = (Button) view.findViewById(R.id.diagnosis_fragment_user_info_next_step_link);

        // Update the statics elements.
        if (args != null) {

            // Fill the different views.
            this.setTitle(args.getInt(FRAGMENT_STATUS_TITLE_ID_KEY));

            // Retrieve the subtitle, which can be either defined as a value or a translation ID.
            if (args.containsKey(FRAGMENT_STATUS_SUBTITLE_VALUE_KEY)) {
                // A string value takes precedence over a resource ID. With neither key present, -1
                // is passed as the subtitle ID.
                this.setSubtitle(args.getString(FRAGMENT_STATUS_SUBTITLE_VALUE_KEY));
            } else {
                this.setSubtitle(args.getInt(FRAGMENT_STATUS_SUBTITLE_ID_KEY, -1));
            }

            // Retrieve the text of the status panel, which is defined either as a value or a translation ID.
            if (args.containsKey(FRAGMENT_STATUS_CONTENT_VALUE_KEY)) {
                // The plain string wins over the resource ID. With neither key present, the status
                // text view is hidden.
                statusContent.setText(args.getString(FRAGMENT_STATUS_CONTENT_VALUE_KEY));
            } else if (args.containsKey(FRAGMENT_STATUS_CONTENT_ID_KEY)) {
                statusContent.setText(args.getInt(FRAGMENT_STATUS_CONTENT_ID_KEY));
            } else {
                statusContent.setVisibility(View.GONE);
            }

            // Configure the "next step" part of the layout.
            this.setItemText(nextStepHeader, args.getInt(FRAGMENT_NEXT_STEP_HEADER_ID_KEY));
            // Configure the "next step" title: this title can be defined either as a value...
            if (args.containsKey(FRAGMENT_NEXT_STEP_TITLE_VALUE_KEY)) {
                // Without the value key, getInt returns 0 when the ID key is also absent.
                this.setItemText(nextStepTitle, args.getString(FRAGMENT_NEXT_STEP_TITLE_VALUE_KEY));
            } else {
                // Or as a localized text specified by an ID that can map a resource.
                this.setItemText(nextStepTitle, args.getInt(FRAGMENT_NEXT_STEP_TITLE_ID_KEY));
            }
            // Defaults to true, so the panel shows unless the key is explicitly false. The header
            // and group are always toggled together.
            if (args.getBoolean(FRAGMENT_NEXT_STEP_VISIBLE_KEY, true)) {
                nextStepContent.setVisibility(View.VISIBLE);
                nextStepHeader.setVisibility(View.VISIBLE);
            } else {
                nextStepContent.setVisibility(View.GONE);
                nextStepHeader.setVisibility(View.GONE);
            }
        }

        // Enable some of the standard diagnosis buttons.
        this.showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
        // These buttons are shown even when there are no arguments.
        this.showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);

        // Configure the visu link.
        visuLink.setOnClickListener(v -> onVisuLinkClick());
    }

    private void onVisuLinkClick() {
        // Notify the listener that the visu link was clicked.
        IDiagnosisGuiListener guiListener = this.getGuiListener();
        if (guiListener != null) {
            // The VISU event carries no parameters, because getButtonEventParameters returns null
            // here.
            guiListener.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_VISU, this.getButtonEventParameters());
        } else {
            // The click is dropped; only an error is logged.
            Logger.e(LOG_TAG, "GUI listener is null! Cannot open the help screen...");
        }
    }

    @Override
    protected void onUserAnsweredYes() {
        // Nothing to do here.
    }

    @Override
    protected void onUserAnsweredNo() {
        // Nothing to do here.
    }

    @Override
    protected Bundle getButtonEventParameters() {
        // Button events from this step never carry parameters.
        return null;
    }

    /**
     * This step displays no messages or progress, so these calls are ignored.
     */
    @Override
    public void showMessage(int messageId) {
        // Nothing to do.
    }

    @Override
    public void showMessage(int messageId, boolean keepVisible) {
        // Nothing to do.
    }

    @Override
    public void setProgress(int progress, int maxProgress) {
        // Nothing to do.
    }

}
