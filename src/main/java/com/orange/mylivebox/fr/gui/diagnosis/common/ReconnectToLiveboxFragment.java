package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

/**
 * Diagnosis step that shows status and next-step texts from its arguments, with a button that
 * opens the system Wi-Fi network picker.
 */
public final class ReconnectToLiveboxFragment extends AbstractStepFragment {
    /** TAG for logger.*/
    private static final String LOG_TAG = ReconnectToLiveboxFragment.class.getName();
    /**
     * The key used to store the status title into fragment arguments.
     */
    public static final String FRAGMENT_STATUS_TITLE_ID_KEY = "fragmentStatusTitleId";
    /**
     * The key used to store the status subtitle into fragment arguments.
     */
    public static final String FRAGMENT_STATUS_SUBTITLE_ID_KEY = "fragmentStatusSubtitleId";
    /**
     * The key used to store the status content into fragment arguments.
     */
    public static final String FRAGMENT_STATUS_CONTENT_ID_KEY = "fragmentStatusContentId";

    /**
     * The key used to store the next step content into fragment arguments.
     */
    public static final String FRAGMENT_NEXT_STEP_CONTENT_ID_KEY = "fragmentNextStepContentId";
    /**
     * The status content view.
     */
    private TextView mStatusContentTextView;

    /**
     * The next step content view.
     */
    private TextView mNextStepContentTextView;

    /**
     * WiFi settings button.
     * It opens Android WiFi Settings in order to show the user the list of discovered access points
     */
    private Button mWifiSettingsButton;
    /**
     * Constructs a new instance of {@link ReconnectToLiveboxFragment}.
     */
    public ReconnectToLiveboxFragment() {
        // A fragment built here has no arguments yet, so a new Bundle is attached before the
        // layout id is stored under "fragmentLayoutId".
        Bundle arguments = getArguments();

        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }

        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_reconnect_to_livebox_fragment);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mStatusContentTextView =
                        view.findViewById(R.id.diagnosis_fragment_connect_to_livebox_status_content);

        mNextStepContentTextView =
                        view.findViewById(R.id.diagnosis_fragment_connect_to_livebox_next_step_content);

        mWifiSettingsButton = view.findViewById(R.id.diagnosis_fragment_connect_to_livebox_wifisettings);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing title, content or next-step key reads as 0. Only the subtitle defaults to
            // -1 when absent.
            setTitle(arguments.getInt(FRAGMENT_STATUS_TITLE_ID_KEY));
            setSubtitle(arguments.getInt(FRAGMENT_STATUS_SUBTITLE_ID_KEY, -1));
            setItemText(mStatusContentTextView, arguments.getInt(FRAGMENT_STATUS_CONTENT_ID_KEY));
            mNextStepContentTextView.setText(arguments.getInt(FRAGMENT_NEXT_STEP_CONTENT_ID_KEY));
        }

        mWifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Logger.v(LOG_TAG, "WiFi settings button clicked.");

                // ACTION_PICK_WIFI_NETWORK asks the system to show its Wi-Fi network list.
                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showMessage(final int messageId, final boolean isMandatory) {
        // do nothing
    }

    @Override
    public void showMessage(int messageId) {
        // -1 means "no message". Any other id is forwarded as mandatory to the two-argument
        // overload, which does nothing here.
        if (messageId != -1) {
            showMessage(messageId, true);
        }
    }

    @Override
    public void setProgress(final int currentProgress, final int finalProgress) {
        // do nothing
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
    protected Bundle getButtonEventParameters() {
        return null;
    }
}
