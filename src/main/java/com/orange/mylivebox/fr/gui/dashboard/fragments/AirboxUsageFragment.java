/*
 * Shows the airbox state and lets the user put the box into airbox backup mode. The host activity
 * must implement IAirboxUsageActivityInterface and extend FragmentActivity and
 * AbstractGrdToothpickFragmentActivity. It pushes state through setAirboxData, and
 * updateAirboxStatusViews turns that state into texts, links and the activate button. Activating
 * sends activateAirboxBackup on the ILivebox from the injected connectivity manager; on success a
 * progress bar counts BACKUP_ACTIVATION_DURATION seconds, after which getAirboxStatus either
 * finishes the activity or shows the error dialog and refreshes the views. mActivationInProgress
 * is shared by these steps and holds back view refreshes from setAirboxData while the bar counts.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.AirboxInfo;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.dashboard.IAirboxUsageActivityInterface;
import com.orange.tools.logger.Logger;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * AirboxUsageFragment is responsible for managing the activation of airbox backup
 *
 */
public final class AirboxUsageFragment extends AbstractToothpickFragment {

    /** Parameter name to set the id of the airbox */
    public static final String PARAM_AIRBOX_ID = "airboxDongleId";

    /** Parameter name to set the state of the airbox */
    public static final String PARAM_AIRBOX_STATUS = "airboxStatusId";

    /** Parameter name to indicate if airbox backup is allowed */
    public static final String PARAM_AIRBOX_BACKUP_ALLOWED = "airboxBackupAllowed";

    /** Airbox backup mode activation duration in seconds */
    public static final int BACKUP_ACTIVATION_DURATION = 40;

    /**
     * Passed to the host via showScreenRef on each resume.
     */
    private static final String SCREEN_REF = "AB_01";

    /** Log tag definition */
    private static final String LOG_TAG = AirboxUsageFragment.class.getName();

    /** Parent activity */
    private IAirboxUsageActivityInterface mActivity;

    /** Internet connectivity instance */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    /** Airbox actions layout */
    private View mAirBoxActionsLayout;

    /** Airbox internet status */
    private TextView mInternetStatusTitle;

    /** Airbox status */
    private TextView mStatusTitle;

    /** Airbox status link */
    private TextView mStatusLink;

    /** Repair internet airbox button */
    private View mRepairButton;

    /** Activation in airbox backup mode button */
    private Button mActivateButton;

    /** Activation airbox backup mode progress bar */
    private ProgressBar mActivationProgressBar;

    /** Airbox status */
    private AirboxInfo.LBMAirboxState mAirboxStatus = AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_NOT_DETECTED;

    /** Airbox id */
    private String mAirboxDongleId = "";

    /** Indicates if the backup activation is allowed or not */
    private boolean mAirboxBackupAllowed = true;

    /** Indicate the current status of the backup activation */
    private boolean mActivationInProgress = false;

    /**
     * Public no-argument constructor, used by AirboxUsageFragment__Factory and by the fragment
     * framework when it recreates the fragment.
     */
    public AirboxUsageFragment() {
        // Nothing to do.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Needed so onCreateOptionsMenu runs and sets the action bar title.
        setHasOptionsMenu(true);

        Logger.i(LOG_TAG, "onCreateView");

        return inflater.inflate(R.layout.airbox_usage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get fragment controls
        mInternetStatusTitle = view.findViewById(R.id.airbox_usage_internet_status_title);
        mRepairButton = view.findViewById(R.id.airbox_usage_repair_button);
        mAirBoxActionsLayout = view.findViewById(R.id.airbox_usage_action_layout);
        mStatusTitle = view.findViewById(R.id.airbox_usage_status_title);
        mStatusLink = view.findViewById(R.id.airbox_usage_status_link);
        mActivateButton = view.findViewById(R.id.airbox_usage_activate_button);
        // All controls are looked up before any listener or updateAirboxStatusViews uses them;
        // that method reads these fields without null checks.
        mActivationProgressBar = view.findViewById(R.id.airbox_usage_activation_progress_bar);

        // don't recreate this fragment when orientation change
        setRetainInstance(true);

        // Repair is forwarded to the host only while attached; after onDetach mActivity is null
        // and the click does nothing.
        mRepairButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != mActivity) {
                    mActivity.startDiagnosis();
                }
            }
        });

        // What the link does depends on mAirboxStatus at click time, matching the text
        // updateAirboxStatusViews gave it.
        mStatusLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusLinkClicked();
            }
        });

        // Starts the activation request; the button is disabled at once so a second press cannot
        // send another request while one is running.
        mActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAirboxInternetConnection();
            }
        });

    }

    /**
     * Updates the screen ref and the airbox status views when the fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cast also requires the host to extend AbstractGrdToothpickFragmentActivity.
        if (null != mActivity) {
            ((AbstractGrdToothpickFragmentActivity) mActivity).showScreenRef(SCREEN_REF);
        }
        // Applies whatever setAirboxData stored while the views were not being refreshed, such as
        // before the views existed or during a countdown; this call does not check
        // mActivationInProgress.
        updateAirboxStatusViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (null != mActivity) {
            AbstractGrdToothpickFragmentActivity abstractGrdActivity = (AbstractGrdToothpickFragmentActivity) mActivity;
            if (abstractGrdActivity.getSupportActionBar() != null) {
                // The title is only set when the host has a support action bar.
                abstractGrdActivity.getSupportActionBar().setTitle(R.string.airbox_usage_dialog_title);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with a clearer message when the host does not implement the interface;
            // every later call to the host goes through this reference.
            mActivity = (IAirboxUsageActivityInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be IAirboxUsageActivityInterface ");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so request callbacks and posted runnables that arrive after detach see null and
        // skip host calls.
        mActivity = null;
        super.onDetach();
    }

    /**
     * Sets the data necessary to know airbox usage status
     * @param airboxStatus The airbox backup status
     * @param airboxDongleId The airbox id
     * @param airboxBackupAllowed if the user can activate the backup mode for current livebox model box
     */
    public void setAirboxData(AirboxInfo.LBMAirboxState airboxStatus, String airboxDongleId, boolean airboxBackupAllowed) {
        // The status is stored even while an activation is counting, so the end of
        // launchProgressBar tests the latest value pushed here.
        mAirboxStatus = airboxStatus;
        // A null id keeps the previous id, which is the one startAirboxInternetConnection sends.
        if (airboxDongleId != null) {
            mAirboxDongleId = airboxDongleId;
        }
        mAirboxBackupAllowed = airboxBackupAllowed;
        // No refresh while the progress bar runs, so the in-progress button text is not
        // overwritten; the refresh is posted to the UI thread because views may only be changed
        // there.
        if (!mActivationInProgress && null != mActivity) {
            ((FragmentActivity) mActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAirboxStatusViews();
                }
            });
        }
    }

    /**
     * Update the UI layout components according to the current airbox state
     */
    private void updateAirboxStatusViews() {
        // When backup is not allowed, only the message is shown and the whole action area is
        // hidden, whatever the state.
        if (!mAirboxBackupAllowed) {
            // no airbox possible with this range of Livebox. Display the message
            mInternetStatusTitle.setText(R.string.airbox_usage_line2_airbox_backup_not_allowed);
            mAirBoxActionsLayout.setVisibility(View.GONE);
        } else {
            // format the message based on the airbox status
            mInternetStatusTitle.setText(R.string.airbox_usage_line2_airbox_backup_allowed);
            mAirBoxActionsLayout.setVisibility(View.VISIBLE);
            // Example: CONFIGURED shows the configured title, a legal-notice link and the activate
            // button; NOT_DETECTED and NOT_CONFIGURED differ only in title, and both link to the
            // configuration and hide the button.
            switch (mAirboxStatus) {
                case LBM_AIRBOX_STATE_NOT_DETECTED:
                    mStatusTitle.setText(getText(R.string.airbox_usage_line_status_title_not_detected));
                    mStatusLink.setText(getText(R.string.airbox_usage_line_status_link_check_config));
                    // Appending the shared button label makes screen readers announce the text
                    // view as a button.
                    mStatusLink.setContentDescription(getText(R.string.airbox_usage_line_status_link_check_config) + ", " + getText(R.string.accessibility_common_button));
                    mActivateButton.setVisibility(View.GONE);
                    break;
                case LBM_AIRBOX_STATE_NOT_CONFIGURED:
                    mStatusTitle.setText(getText(R.string.airbox_usage_line_status_title_not_configured));
                    mStatusLink.setText(getText(R.string.airbox_usage_line_status_link_check_config));
                    mStatusLink.setContentDescription(getText(R.string.airbox_usage_line_status_link_check_config) + ", " + getText(R.string.accessibility_common_button));
                    mActivateButton.setVisibility(View.GONE);
                    break;
                case LBM_AIRBOX_STATE_CONFIGURED:
                    mStatusTitle.setText(getText(R.string.airbox_usage_line_status_title_configured));
                    mStatusLink.setText(getText(R.string.airbox_usage_line_status_link_legal_notice));
                    mStatusLink.setContentDescription(getText(R.string.airbox_usage_line_status_link_legal_notice) + ", " + getText(R.string.accessibility_common_button));
                    mActivateButton.setVisibility(View.VISIBLE);
                    break;
                // BACKUP means the goal is reached, so the host activity is finished instead of
                // drawing anything.
                case LBM_AIRBOX_STATE_BACKUP:
                    // close the activity so that the airbox usage popin is closed
                    if (mActivity != null) {
                        ((FragmentActivity) mActivity).finish();
                    }
                    break;
            }
        }
    }

    /**
     * Called when the status button is clicked
     */
    private void onStatusLinkClicked() {
        // The two states without a working configuration lead to the install pages, CONFIGURED
        // opens the legal notice, and BACKUP or any other state does nothing.
        switch (mAirboxStatus) {
            case LBM_AIRBOX_STATE_NOT_DETECTED:
            case LBM_AIRBOX_STATE_NOT_CONFIGURED:
                // redirect to the installation pages
                if (mActivity != null) {
                    mActivity.startInstallPages();
                }
                break;
            // Replaces this fragment in airbox_usage_fragment_container and records the
            // transaction on the back stack under the class name, so Back returns to this screen.
            case LBM_AIRBOX_STATE_CONFIGURED:
                // redirect to the legal notice screen
                if (null != mActivity) {
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.airbox_usage_fragment_container, new AirboxLegalNoticeFragment(), AirboxLegalNoticeFragment.class.getName())
                            .addToBackStack(AirboxLegalNoticeFragment.class.getName())
                            .commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Start the airbox backup activation
     */
    private void startAirboxInternetConnection() {
        // Controls stay disabled for the whole activation; in this class only
        // onBackupActivationFailure enables them again.
        enableGUI(false);
        if (mActivity != null) {
            mActivity.displayProgression(true);
        }

        // getLivebox may return null, which the final branch handles.
        ILivebox livebox = mConnectivityInstance.getLivebox();
        if (null != livebox) {
            // The id sent is the last non-null one given to setAirboxData.
            ILiveboxRequest<Boolean> request = livebox.activateAirboxBackup(mAirboxDongleId);
            request.setListener(new ILiveboxRequestListener<Boolean>() {
                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {

                }

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> liveboxRequest, ILiveboxRequest.LiveboxRequestStatus liveboxRequestStatus) {
                    // Intermediate status changes are ignored; only a finished request is judged.
                    if (liveboxRequest.isFinished()) {
                        // Success needs both a successful request and a true result; any other
                        // finished outcome takes the failure path.
                        if (liveboxRequest.hasSucceeded() && liveboxRequest.getResult() == true) {
                            Logger.i(LOG_TAG, "Airbox backup activation request succeeded");
                            // View changes are posted to the UI thread, and mActivity is checked
                            // again inside because the fragment can detach before the runnable
                            // runs.
                            if (mActivity != null) {
                                ((FragmentActivity) mActivity).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mActivity != null) {
                                            mActivity.displayProgression(false);
                                        }
                                        mActivateButton.setText(R.string.airbox_usage_line_activation_in_progress_button);
                                        // Called on the UI thread, so the Handler created in
                                        // launchProgressBar uses the main Looper and its ticks run
                                        // there too.
                                        launchProgressBar();
                                    }
                                });
                            }
                        } else {
                            onBackupActivationFailure();
                            mActivationInProgress = false;
                        }
                    }
                }
            });
            // If the request is not ready or submission is refused, the error dialog is shown at
            // once and the controls are enabled again.
            if (request.isReady() && livebox.submitRequest(request)) {
                Logger.i(LOG_TAG, "Airbox backup activation request successfully sent");
                // nothing to do, everything is happening asynchronously
            } else {
                Logger.e(LOG_TAG, "Airbox backup activation request couldn't be sent");
                onBackupActivationFailure();
            }
        } else {
            // Without an ILivebox nothing can be sent, so the error dialog is posted and the host
            // activity is finished.
            Logger.w(LOG_TAG, "Null Livebox instance !");
            onBackupActivationFailure();
            if (mActivity != null) {
                ((FragmentActivity) mActivity).finish();
            }
        }
    }

    /**
     * Enable or disable the layout controls
      * @param enabled enables or disables the layout components
     */
    private void enableGUI(boolean enabled) {
        mActivateButton.setEnabled(enabled);
        mRepairButton.setEnabled(enabled);
        // The status link is disabled too, so no navigation starts during an activation.
        mStatusLink.setEnabled(enabled);
    }

    /**
     * Called when automatic activation fails.
     */
    private void onBackupActivationFailure() {
        // The null check inside repeats this one because the fragment can detach between posting
        // and running.
        if (mActivity != null) {
            ((FragmentActivity) mActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity == null) {
                        return;
                    }
                    // Restores the screen to how it looked before activation: controls enabled,
                    // host progress hidden and the original button label.
                    enableGUI(true);
                    mActivity.displayProgression(false);
                    mActivateButton.setText(R.string.airbox_usage_line_activate_button);
                    AlertDialog.Builder builder = new AlertDialog.Builder((FragmentActivity)mActivity);
                    builder.setMessage(R.string.airbox_usage_activation_error_message)
                            .setCancelable(true)
                            .setTitle(R.string.airbox_usage_dialog_title)
                            .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                // Nothing to do here: an AlertDialog button dismisses its dialog
                                // by default.
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
    }

    /**
     * Start the progress bar for the airbox backup mode activation
     */
    private void launchProgressBar() {
        // launch a set of post delay runnable with BACKUP_ACTIVATION_DURATION total time
        mActivationInProgress = true;
        // Progress counts elapsed seconds from 0 up to BACKUP_ACTIVATION_DURATION.
        mActivationProgressBar.setProgress(0);
        mActivationProgressBar.setVisibility(View.VISIBLE);
        // The host is asked to scroll only while the fragment is still added.
        if (null != mActivity && isAdded()) {
            mActivity.scrollDown();
        }
        mActivationProgressBar.setMax(BACKUP_ACTIVATION_DURATION);
        // new Handler() binds to the calling thread's Looper; this method is reached from the
        // UI-thread runnable in startAirboxInternetConnection.
        final Handler handler = new Handler();

        // Each tick adds 1 and posts itself again one second later while progress is below the
        // maximum. Example with 40: the first tick, at about 1 s, sets 1; the fortieth, at about
        // 40 s, sets 40, which is not below 40, so the closing branch runs once.
        if (!handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mActivationProgressBar) {
                    mActivationProgressBar.setProgress(mActivationProgressBar.getProgress() + 1);
                    if (mActivationProgressBar.getProgress() < BACKUP_ACTIVATION_DURATION) {
                        if (!handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1))) {
                            Logger.w(LOG_TAG, "Failed adding post delayed for activation progress");
                        }
                    } else if (null != mActivity && isAdded()) {
                        mActivationInProgress = false;
                        // mAirboxStatus may have been updated by setAirboxData during the
                        // countdown, since only its view refresh was held back; if it already
                        // reads BACKUP no request is needed.
                        if (mAirboxStatus == AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_BACKUP) {
                            // The box successfully entered in backup mode, close the activity
                            ((FragmentActivity) mActivity).finish();
                        } else {
                            // Otherwise the state is fetched from the box to choose between
                            // finishing and showing the error.
                            getAirboxStatus();
                        }
                        mActivationProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        }, TimeUnit.SECONDS.toMillis(1))) {
            Logger.w(LOG_TAG, "Failed adding post delayed for activation progress");
        }
    }

    /**
     * Request the current status of the airbox
     */
    private void getAirboxStatus() {
        ILivebox livebox = mConnectivityInstance.getLivebox();
        if (null != livebox) {
            // The fetched AirboxInfo state, not the earlier activation result, decides the
            // outcome.
            ILiveboxRequest<AirboxInfo> request = livebox.getAirboxStatus();
            request.setListener(new ILiveboxRequestListener<AirboxInfo>() {

                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<AirboxInfo> request, int progress) {

                }

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<AirboxInfo> liveboxRequest, ILiveboxRequest.LiveboxRequestStatus liveboxRequestStatus) {
                    if (liveboxRequest.isFinished())
                    {
                        // Only a finished success whose state is backup closes the activity.
                        // Anything else shows the error. The views are then refreshed from
                        // mAirboxStatus, updated from the fetched result when one is available.
                        if (liveboxRequest.hasSucceeded() && liveboxRequest.getResult() != null && liveboxRequest.getResult().getState() == AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_BACKUP) {
                            // The box successfully entered in backup mode, close the activity
                            Logger.i(LOG_TAG, "Airbox backup activation succeeded");
                            if (mActivity != null) {
                                ((FragmentActivity) mActivity).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mActivity != null) {
                                            ((FragmentActivity) mActivity).finish();
                                        }
                                    }
                                });
                            }
                        } else {
                            Logger.w(LOG_TAG, "Airbox backup activation failed");
                            if (liveboxRequest.hasSucceeded() && liveboxRequest.getResult() != null && liveboxRequest.getResult().getState() != null) {
                                mAirboxStatus = liveboxRequest.getResult().getState();
                            }
                            onBackupActivationFailure();
                            // Clearing the flag lets setAirboxData refresh the views again.
                            mActivationInProgress = false;
                            // update the airbox infos
                            if (mActivity != null) {
                                ((FragmentActivity) mActivity).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateAirboxStatusViews();
                                    }
                                });
                            }
                        }
                    }
                }
            });
            // A send failure only shows the error dialog; the flag was already cleared when the
            // countdown ended, and the views are not refreshed on this path.
            if (request.isReady() && livebox.submitRequest(request)) {
                Logger.i(LOG_TAG, "Airbox backup activation request successfully sent");
                // nothing to do, everything is happening asynchronously
            } else {
                Logger.e(LOG_TAG, "Airbox backup activation request couldn't be sent");
                onBackupActivationFailure();
            }
        } else if (null != mActivity && isAdded()) {
            // No livebox instance, close the activity so that the airbox usage popin is closed
            ((FragmentActivity) mActivity).finish();
        }
    }
}
