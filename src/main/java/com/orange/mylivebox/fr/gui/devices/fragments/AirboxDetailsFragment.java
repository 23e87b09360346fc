/*
 * Shows the state, operator and network technology of the Airbox attached to the Livebox and lets
 * the user switch its backup mode. On each resume the fragment registers with the monitor for the
 * Airbox data value, reads the latest cached value and renders it. Later monitor notifications
 * replace the stored AirboxInfo and re-render on the UI thread, and onStop unregisters. Toggling
 * the switch sends an allowAirboxBackup request through the connected Livebox; while it runs the
 * switch is disabled and a loader shown, and on failure the switch is flipped back with a toast.
 * The volatile pending flag is shared between the request callback and updateGui so a refresh
 * cannot re-enable the switch mid-request.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.IMonitorListener;
import com.orange.grd.monitor.IMonitoredValue;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.liveboxmanager.business.datamodel.AirboxInfo;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.installpages.InstallPagesActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class AirboxDetailsFragment extends AbstractToothpickFragment implements IMonitorListener {

    /**
     * Filled by the member injector; used only to reach the current Livebox when the backup switch
     * is toggled, and allowAirboxBackupFeature reports a failure when it is null.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /** Screen reference. */
    private static final String SCREEN_REF = "AB_03";

    /** Log tag. */
    private static final String LOG_TAG = AirboxDetailsFragment.class.getName();

    /** Network technology names reported by the Airbox. */
    private static final String NETWORK_TECHNOLOGY_EDGE = "GSM";
    private static final String NETWORK_TECHNOLOGY_3G = "WCDMA";
    private static final String NETWORK_TECHNOLOGY_HPLUS = "TD-SCDMA";
    /**
     * These names are matched with equalsIgnoreCase, so "lte" or "Lte" also map to the 4G label.
     */
    private static final String NETWORK_TECHNOLOGY_4G = "LTE";

    /** Airbox infos holder. */
    private AirboxInfo mAirboxInfos;

    /** Activity. */
    private AbstractGrdToothpickFragmentActivity mActivity;

    /** Instance of the Monitor module. */
    @Inject
    IMonitor mMonitorInstance;

    /**
     * Receives the page view on start, the switch and help button events, and the backup value
     * event from sendInitialStats.
     */
    @Inject
    ITrackingManager mTrackingManager;

    /** Data monitored by this fragment. */
    private final List<MonitoredValueId> mMonitoredValues = new ArrayList<>();

    /** True while a backup toggle request is pending. */
    private volatile boolean mBackupRequestPending;

    /** GUI variables. */
    private TextView mAirboxStatus;

    private TextView mServiceOperator;

    private TextView mNetworkTechnology;

    /**
     * Its checked state is both the wanted value sent to the Livebox on click and the value
     * updateGui restores from AirboxInfo.isBackupAllowed().
     */
    private SwitchCompat mBackupMode;

    private View mHelpButton;

    private TextView mHelpLabel;

    /**
     * Help section, shown only when the Airbox is not configured, not detected or in an unknown
     * state; onViewCreated wires it only when the layout contains it.
     */
    private View mHelpLayout;

    /**
     * Shown only in the configured and backup states, like the backup section below.
     */
    private LinearLayout mAirboxNetworkInformationsLayout;

    private LinearLayout mAirboxBackupInformationsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.airbox_details_sub_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAirboxStatus = view.findViewById(R.id.airbox_details_status_value);

        mServiceOperator = view.findViewById(R.id.airbox_details_operator_value);
        mNetworkTechnology = view.findViewById(R.id.airbox_details_network_technology_value);
        mBackupMode = view.findViewById(R.id.airbox_details_backup_switch);

        mHelpLayout = view.findViewById(R.id.common_section_help__layout);
        mHelpButton = view.findViewById(R.id.common_section_help__button);
        mHelpLabel = view.findViewById(R.id.common_section_help__label);


        mAirboxNetworkInformationsLayout = view.findViewById(R.id.airbox_details_network_informations);
        mAirboxBackupInformationsLayout = view.findViewById(R.id.airbox_details_backup_information);

        // Blanks every field so nothing from the layout shows before updateGui fills them in
        // onResume.
        mAirboxStatus.setText("");
        mServiceOperator.setText("");
        mNetworkTechnology.setText("");
        mBackupMode.setChecked(false);

        // A click listener rather than a checked-change listener, so the programmatic setChecked
        // calls in updateGui and onAllowAirboxBackupFailed send no request; the switch has already
        // toggled when onClick runs, so isChecked is the newly wanted state.
        mBackupMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("state", mBackupMode.isChecked());
                mTrackingManager.trackEvent(TrackingEvent.NOMINAL_AIRBOX_SECOURS_CHANGEMENT.toString(), bundle);
                allowAirboxBackupFeature(mBackupMode.isChecked());
            }
        });

        // The label and button are only used when the help layout exists; without it the help
        // section is not set up.
        if (mHelpLayout != null) {
            mHelpLayout.setBackgroundColor(getResources().getColor(R.color.new_brand_blue));
            mHelpLabel.setText(getString(R.string.airbox_details_discover_button));
            mHelpButton.setOnClickListener(mAirboxClickListener);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A host of any other type makes the cast throw; it is rethrown with a message naming the
        // host.
        try {
            mActivity = (AbstractGrdToothpickFragmentActivity) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must extend AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the request callbacks and UI-thread refreshes, which all check mActivity,
        // stop posting work to a detached host.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        mTrackingManager.track(TrackingPage.NOMINAL_AIRBOX);
    }

    @Override
    public void onResume() {
        super.onResume();

        /** Show screen reference in top of the screen. */
        if (mActivity != null) {
            // mActivity can be null here only if the fragment is resumed without being attached.
            mActivity.showScreenRef(SCREEN_REF);
        }

        /** Add Airbox data to the Monitor module. */
        addAirboxMonitoring();

        /** Get latest data. */
        final IMonitoredValue airboxData = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_AIRBOX_DATA);
        // getData can return null when no value is known yet; mAirboxInfos then keeps its previous
        // value, possibly null, and updateGui shows the not-plugged label.
        if (airboxData != null) {
            Logger.v(LOG_TAG, "Monitored Airbox data " + airboxData.toString());
            mAirboxInfos = (AirboxInfo) airboxData.getValue();
        }

        // Runs on every resume, so the backup value event is sent again each time the screen comes
        // back.
        sendInitialStats();

        /** Update GUI. */
        updateGui();
    }

    @Override
    public void onStop() {
        Logger.v(LOG_TAG, "Unregister from Monitor notifications");
        // Undoes the registration made in onResume, so the monitor stops calling onValueChanged
        // while the fragment is stopped.
        mMonitorInstance.unregisterListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void sendInitialStats() {
        // Only the configured and backup states report; for example state BACKUP with backup
        // allowed sends airbox_backup_ok = "true", while NOT_CONFIGURED, NOT_DETECTED or a null
        // state send nothing.
        if (mAirboxInfos != null && mAirboxInfos.getState() != null) {
            boolean ok;
            switch (mAirboxInfos.getState()) {
                case LBM_AIRBOX_STATE_CONFIGURED:
                case LBM_AIRBOX_STATE_BACKUP:
                    ok = true;
                    break;
                default:
                    ok = false;
                    break;
            }

            if (ok) {
                String backupValue = mAirboxInfos.isBackupAllowed() ? "true" : "false";
                mTrackingManager.sendValueEvent("airbox_backup_ok", backupValue);
            }
        }
    }

    /** Update GUI. */
    private void updateGui() {
        Logger.v(LOG_TAG, "Refresh GUI");
        /** No GUI to update once detached. */
        if (!isAdded()) {
            // Refreshes posted through runOnUiThread can run after the fragment is removed, when
            // its views must no longer be touched.
            return;
        }

        // This label stays when there is no info or no state, and for NOT_DETECTED or any other
        // state.
        int stringIdToDisplayId = R.string.livebox_details__airbox_not_plugged__label;

        if (mAirboxInfos != null && mAirboxInfos.getState() != null) {

            /** LAYOUT VISIBILITY GESTION */
            boolean activateAirboxSecours = true;
            // Only the BACKUP state turns activateAirboxSecours off, so the switch is disabled
            // while the Airbox is in backup mode.
            switch(mAirboxInfos.getState()) {
                case LBM_AIRBOX_STATE_BACKUP:
                    activateAirboxSecours = false;
                    stringIdToDisplayId = R.string.livebox_details__airbox_backup__label;
                    mHelpLayout.setVisibility(View.GONE);
                    mAirboxNetworkInformationsLayout.setVisibility(View.VISIBLE);
                    mAirboxBackupInformationsLayout.setVisibility(View.VISIBLE);
                    break;
                case LBM_AIRBOX_STATE_CONFIGURED:
                    stringIdToDisplayId = R.string.livebox_details__airbox_configured__label;
                    mHelpLayout.setVisibility(View.GONE);
                    mAirboxNetworkInformationsLayout.setVisibility(View.VISIBLE);
                    mAirboxBackupInformationsLayout.setVisibility(View.VISIBLE);
                    break;
                case LBM_AIRBOX_STATE_NOT_CONFIGURED:
                    stringIdToDisplayId = R.string.livebox_details__airbox_not_configured__label;
                    mHelpLayout.setVisibility(View.VISIBLE);
                    mAirboxNetworkInformationsLayout.setVisibility(View.GONE);
                    mAirboxBackupInformationsLayout.setVisibility(View.GONE);
                    break;
                case LBM_AIRBOX_STATE_NOT_DETECTED:
                default:
                    //Already the default
                    mHelpLayout.setVisibility(View.VISIBLE);
                    mAirboxNetworkInformationsLayout.setVisibility(View.GONE);
                    mAirboxBackupInformationsLayout.setVisibility(View.GONE);
                    break;
            }
            // Set on every refresh, so it also overrides any enabling done by a finished backup
            // request. It stays disabled while a backup request is pending.
            mBackupMode.setEnabled(activateAirboxSecours && !mBackupRequestPending);

            /** FIELDS INITIALISATION */
            String serviceOperator = mAirboxInfos.getServiceOperator();
            // Capitalises the first letter with the default locale, so "orange" becomes "Orange";
            // a one-letter name like "x" gives "X", since substring(1) is empty.
            if (serviceOperator != null && !serviceOperator.isEmpty()) {
                /** TODO: Make this substring generic!*/
                serviceOperator = serviceOperator.substring(0, 1).toUpperCase() + serviceOperator.substring(1);
                mServiceOperator.setText(serviceOperator);
            } else {
                mServiceOperator.setText("");
            }

            // The mapper calls equalsIgnoreCase on its argument, so the info must carry a non-null
            // technology name.
            mNetworkTechnology.setText(getNetworkTechnologyTextIdFromString(mAirboxInfos.getNetworkTechnology()));
            // Replaces whatever the user last toggled with the value the Airbox reports, each time
            // fresh data arrives.
            mBackupMode.setChecked(mAirboxInfos.isBackupAllowed());
        }

        // Set even when there is no info, so the status line always shows one of the labels.
        mAirboxStatus.setText(stringIdToDisplayId);
    }

    /**
     * Monitor notifications can arrive off the UI thread, so views are only updated inside
     * runOnUiThread; without a host no refresh happens.
     */
    private void updateAirboxInfosOnUiThread() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateGui();
                }
            });
        }
    }

    private void allowAirboxBackupFeature(boolean allowed) {
        Logger.v(LOG_TAG, "allowAirboxBackupFeature(...): start");

        if (mConnectivity != null) {

            final ILivebox livebox = mConnectivity.getLivebox();
            if (livebox != null) {
                // The request carries the wanted state; it is only built here and is sent further
                // down after its listener is set.
                final ILiveboxRequest<Boolean> request = livebox.allowAirboxBackup(allowed);
                request.setListener(new ILiveboxRequestListener<Boolean>() {
                    @Override
                    public void onLiveboxRequestProgressUpdate(final ILiveboxRequest<Boolean> request, final int progressValue) {

                    }

                    @Override
                    public void onLiveboxRequestStatusChange(final ILiveboxRequest<Boolean> request,
                                                             final ILiveboxRequest.LiveboxRequestStatus status) {
                        // Intermediate statuses are ignored; only a finished request clears the
                        // pending flag and reverts the switch on failure.
                        if (request.isFinished()) {
                            mBackupRequestPending = false;
                            if (request.hasSucceeded()) {
                                Logger.v(LOG_TAG, "allowAirboxBackupFeature(...): success");
                            } else {
                                Logger.w(LOG_TAG, "allowAirboxBackupFeature(...): finished failure");
                                onAllowAirboxBackupFailed();
                            }

                            // Copied to a local so an onDetach that nulls mActivity on another
                            // thread cannot change it between the check and the use.
                            final AbstractGrdToothpickFragmentActivity activity = mActivity;
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBackupMode.setEnabled(true);
                                        /** Hide loader. */
                                        activity.displayProgression(false);
                                    }
                                });
                            }
                        }
                    }
                });

                // Set before submission, so a request that finishes at once still clears it.
                mBackupRequestPending = true;
                // Both readiness and an accepted submission are needed; otherwise the pending flag
                // is cleared and the switch reverted as for any failure.
                if (request.isReady() && livebox.submitRequest(request)) {
                    Logger.v(LOG_TAG, "allowAirboxBackupFeature(...): request sent");
                    mBackupMode.setEnabled(false);
                    mActivity.displayProgression(true);
                } else {
                    Logger.w(LOG_TAG, "allowAirboxBackupFeature(...): request not sent");
                    mBackupRequestPending = false;
                    onAllowAirboxBackupFailed();
                }
            } else {
                Logger.w(LOG_TAG, "allowAirboxBackupFeature(...): failure, no livebox");
                onAllowAirboxBackupFailed();
            }
        } else {
            Logger.d(LOG_TAG, "LiveboxConnectivityManager is null, cannot allow AirboxBackup feature");
            onAllowAirboxBackupFailed();
        }
    }

    /**
     * Reverts by inverting the current checked state, which undoes the toggle that failed: for
     * example the user turns backup on, the request fails, the switch goes back off. It is posted
     * to the UI thread because it is also called from request callbacks.
     */
    private void onAllowAirboxBackupFailed() {
        final AbstractGrdToothpickFragmentActivity activity = mActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBackupMode.setChecked(!mBackupMode.isChecked());
                    Toast.makeText(activity, R.string.airbox_details_backup_switch_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Maps a network technology name to the text to display.
     *
     * @param technology : technology we want to translate to string.
     * @return String resource id to display in the GUI.
     */
    private int getNetworkTechnologyTextIdFromString(String technology) {

        // Any name matching none of the four constants, including an empty one, falls back to the
        // "none" text; for example "wcdma" gives the 3G text.
        int textIdToDisplayId = R.string.airbox_network_technology_none;

        if (technology.equalsIgnoreCase(NETWORK_TECHNOLOGY_EDGE)) {
            textIdToDisplayId = R.string.airbox_network_technology_edge;
        } else if (technology.equalsIgnoreCase(NETWORK_TECHNOLOGY_3G)) {
            textIdToDisplayId = R.string.airbox_network_technology_3g;
        } else if (technology.equalsIgnoreCase(NETWORK_TECHNOLOGY_HPLUS)) {
            textIdToDisplayId = R.string.airbox_network_technology_hplus;
        } else if (technology.equalsIgnoreCase(NETWORK_TECHNOLOGY_4G)) {
            textIdToDisplayId = R.string.airbox_network_technology_4g;
        }

        return textIdToDisplayId;
    }

    /** Method that handle the adding of Airbox to the Monitor module. */
    private void addAirboxMonitoring() {
        // Adding only when absent keeps a single entry across repeated resumes, while the
        // registration itself is repeated each time with the same list.
        if (!mMonitoredValues.contains(MonitoredValueId.VALUE_ID_AIRBOX_DATA)) {
            mMonitoredValues.add(MonitoredValueId.VALUE_ID_AIRBOX_DATA);
        }
        mMonitorInstance.registerListenerForData(this, mMonitoredValues);
    }

    /** IMonitorListener methods implementation. */
    @Override
    public void onValueChanged(final IMonitoredValue monitoredValue) {

        Logger.d(LOG_TAG, "Changed value received from the Monitor module:\n" + monitoredValue.toString());

        /** We got a value to display on the UI. */
        if (monitoredValue.getStatus().equals(ILiveboxRequest.LiveboxRequestError.NO_ERROR)) {
            switch (monitoredValue.getIdentifier()) {
                case VALUE_ID_AIRBOX_DATA:
                    // Checked before the overwrite, so the backup value event is also sent when
                    // the first value arrives after a resume that found no cached data.
                    final boolean infosEmpty = (mAirboxInfos == null);
                    mAirboxInfos = (AirboxInfo) monitoredValue.getValue();
                    updateAirboxInfosOnUiThread();
                    if (infosEmpty) {
                        sendInitialStats();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMonitoringStopped() {

    }

    /**
     * Help button handler: tracks the tap and opens the install pages screen.
     */
    private final View.OnClickListener mAirboxClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            /** Tracking implementation. */
            mTrackingManager.trackEvent(TrackingEvent.NOMINAL_AIRBOX_CARREFOUR);
            // mActivity is the context for the intent and both flags are passed as false.
            startActivity(InstallPagesActivity.getIntent(mActivity, false, false));
        }
    };
}
