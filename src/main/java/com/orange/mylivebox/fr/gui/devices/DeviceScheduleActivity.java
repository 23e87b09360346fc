package com.orange.mylivebox.fr.gui.devices;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.grd.devicedetection.DeviceDetectionListener;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.InformScheduleFailed;
import com.orange.mylivebox.fr.gui.devices.dialogs.AskDeviceScheduleConfirm;
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog;
import com.orange.mylivebox.fr.gui.schedules.IScheduleFragment;
import com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Activity to attribute Planning to a device
 *
 */
public final class DeviceScheduleActivity extends AbstractGrdScheduleActivity {

    /**
     * Tag used for all log lines from this activity.
     */
    private static final String LOG_TAG = DeviceScheduleActivity.class.getName();

    /**
     * The name of the parameter const used to add the {@link com.orange.grd.devicedetection.IGrdDevice} identifier to this activity calling intent
     */
    public static final String PARAM_DEVICE_ID = "deviceId";

    /**
     * The tag of the inform schedule failed dialog
     */
    private static final String INFORMSCHEDULEFAILEDDIALOGTAG = InformScheduleFailed.class.getName();

    /**
     * The tag of the confirm user access dialog
     */
    private static final String ASKUSERSCHEDULEDIALOGTAG = AskDeviceScheduleConfirm.class.getName();

    /**
     * The wait for device scheduling progress dialog
     */
    private GrdProgressDialog mProgressDialog;

    /**
     * The fragment whose turn it is to show your dates.
     */
    private ScheduleWeekFragment nextFragment = null;
    /**
     * The currently attached schedule fragment.
     */
    private IScheduleFragment mScheduleFragment = null;

    /**
     * Whether or not to show the request result on the activity resume
     */
    private boolean mShowResultOnResume = false;

    /**
     * The request result to be shown on the activity resume
     */
    private boolean mScheduleRequestResult = false;

    /**
     * Whether this activity has been paused or not
     */
    private boolean mIsFragmentDisplayAllowed = false;

    /**
     * Indicate that this activity is waiting for the first device list refresh.
     */
    private boolean mWaitingForDeviceList = false;

    /**
     * The Grd device detection
     */
    @Inject
    IDeviceDetection mDeviceDetection;

    /**
     * The device we are working on.
     */
    private IGrdDevice mDevice;

    /**
     * The device Id to be scheduled is saved in order to reload it when we come from background
     */
    private String mDeviceId;

    /**
     * Registered in onResume before the device is resolved, and removed in onStop. It reacts
     * to the first restrictions refresh and to removal of the scheduled device. It asks for no
     * traffic data.
     */
    private final DeviceDetectionListener mDeviceDetectionListener = new DeviceDetectionListener() {

        @Override
        public void onDevicesRestrictionsRefreshed() {
            // The flag is set only when checkCurrentDevice found the list not yet refreshed. It is
            // cleared here so later refreshes do not reload the device.
            if(mWaitingForDeviceList && mDeviceDetection.getHasRefreshedOnce()) {
                Logger.v(LOG_TAG, "Device list has been refreshed. Let's load device.");
                mWaitingForDeviceList = false;
                if (loadDevice() && mScheduleFragment == null) {
                    runOnUiThread(() -> showScheduleFragment());
                }
            }
        }

        @Override
        public void onDevicesListRefreshed() {
        }

        @Override
        public void onDevicesListInconsistent() {
        }

        @Override
        public void onDeviceArrived(IGrdDevice aArrivedDevice) {
        }

        @Override
        public void onDeviceRemoved(IGrdDevice aLeftDevice) {
            // Devices are matched by id, not by reference. A removal that arrives before mDevice
            // is loaded is ignored.
            if(mDevice != null && aLeftDevice.getId().equals(mDevice.getId())){
                Logger.i(LOG_TAG, "Device has been deleted, notify the user");
                informDeviceMissingAndFinish();
            }
        }

        @Override
        public void onDeviceLeft(IGrdDevice aLeftDevice) {
        }

        @Override
        public void onDeviceChanged(IGrdDevice aChangedDevice) {
        }

        @Override
        public void onGetCartographyFinished() {
        }

        @Override
        public boolean needsTraffic() {
            return false;
        }
    };

     /**
     * Indicate that the global authentication was a success
     */
    @Override
    public void onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess();
        updateEditionMode();
    }

    /**
     * Indicate that the global authentication failed.
     */
    @Override
    public void onGlobalAuthenticationFailureDispHelp(int aRet) {
        super.onGlobalAuthenticationFailureDispHelp(aRet);
        updateEditionMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayoutAndActionbar(R.layout.schedule_activity);

        mProgressDialog = new GrdProgressDialog();
        mProgressDialog.setMessageResource(R.string.dialog_progress__message__label);
        mProgressDialog.setIndeterminate(true);

        // On a fresh start the id comes from the intent extra. After recreation it comes from the
        // bundle written in onSaveInstanceState under the same key.
        if(savedInstanceState == null) {
            mDeviceId = getIntent().getStringExtra(PARAM_DEVICE_ID);
        } else {
            mDeviceId = savedInstanceState.getString(PARAM_DEVICE_ID);
        }

        // The fragment is added only on first creation; after recreation the fragment manager
        // brings it back. If the device list has not refreshed yet, checkCurrentDevice returns
        // false and no fragment is added here. The later loadDevice call from the listener adds
        // one if none is attached.
        if(checkCurrentDevice() && savedInstanceState == null) {
            showScheduleFragment();
        }
    }

    /** Close the running tutorial if any, otherwise go back */
    @Override
    public void onBackPressed() {
        // nextFragment is set when the week fragment attaches, also after recreation. While it is
        // null, back goes straight to the default handling.
        if(nextFragment!=null && nextFragment.getTutoRunning()){
            this.nextFragment.closeTutorial();
        } else {
            super.onBackPressed();
        }
    }

    
    @Override
    protected void onResume() {
        super.onResume();

        // The device is looked up again from its id on every resume. If that fails, any stored
        // result is not shown.
        // Register the device detection listener so a pending first refresh still loads the device
        mDeviceDetection.addListener(mDeviceDetectionListener);
        if(checkCurrentDevice()){

            // Reinit the GUI
            enableGui(true);

            // A result that arrived while paused is shown here. mShowResultOnResume is cleared
            // only inside the delayed handler.
            if(mShowResultOnResume) {
                // We need to show the request result
               handleScheduleRequestResult(mScheduleRequestResult);
            }
        }
        // From now on, results are shown directly instead of being stored.
        mIsFragmentDisplayAllowed = true;

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps the last attached schedule fragment for enableGui and updateEditionMode. Until one
        // is attached, those calls do nothing.
        if (fragment instanceof IScheduleFragment) {
            mScheduleFragment = (IScheduleFragment) fragment;
        }
        if (fragment instanceof ScheduleWeekFragment) {
            nextFragment = (ScheduleWeekFragment) fragment;
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so a result arriving from here on is stored for onResume
        // rather than opening dialogs on a paused activity.
        mIsFragmentDisplayAllowed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Removed in onStop rather than onPause, so a device removal while paused but still
        // visible still finishes the activity.
        mDeviceDetection.removeListener(mDeviceDetectionListener);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(PARAM_DEVICE_ID, mDeviceId);
    }

    /**
     * Confirmation is asked only when access is scheduled and the daily schedule restricts access
     * right now. Cancelling re-enables the fragment's GUI; confirming applies the schedule.
     */
    @Override
    public void schedule(ILiveboxSchedule schedule){
        Bundle params = getScheduleEventParams(schedule.getDailySchedule());
        mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_PLANIFICATION_CALENDRIER.toString(), params);

        if(schedule!=null && schedule.getDailySchedule()!=null && schedule.isAccessScheduled() && schedule.getDailySchedule().isRestrictedNow()){
            AskDeviceScheduleConfirm askUserSchedule = new AskDeviceScheduleConfirm();
            askUserSchedule.setListener(new AbstractConfirmationDialog.ConfirmationDialogListener() {
                @Override
                public void onOk() {
                    mTrackingManager.trackEvent(TrackingEvent.DEVICES_SCHEDULE_WEEK_CONFIRM_VALIDATION);
                    DeviceScheduleActivity.this.applyInternetAccessRestriction(schedule);
                }

                @Override
                public void onCancel() {
                    if (mScheduleFragment != null) {
                        mScheduleFragment.enableGui(true);
                    }
                }
            });
            askUserSchedule.show(getSupportFragmentManager(), ASKUSERSCHEDULEDIALOGTAG);
        } else {
            this.applyInternetAccessRestriction(schedule);
        }
    }

    @Override
    public void sendCalendarShownTrackingEvent(){
        mTrackingManager.track(TrackingPage.MESEQUIPEMENTS_RESTRICTION_PLANIFICATION_CALENDRIER);
    }

    @Override
    public ScheduleType getScheduleType() {
        return ScheduleType.SCHEDULE_DEVICE;
    }

    /**
     * Check if we need to ask if we need to send data to box
     * By comparing initial local schedule and current edited schedule of current device
     * @return true if a saving before closing is needed
     */
    @Override
    public boolean shouldSaveChangesBeforeClosing() {
        // True only when the device's stored daily schedule and the edited one both exist and
        // differ. Any null along the chain gives false, so nothing is offered for saving.
        return (mDevice!= null) && (mDevice.getInternetRestriction()!=null) && (mDevice.getInternetRestriction().getDailySchedule()!=null)
                && getWeekLevelEditedSchedule()!=null && !mDevice.getInternetRestriction().getDailySchedule().equals(getWeekLevelEditedSchedule().getDailySchedule());
    }

    /**
     * Set the Week Schedule Fragment on the screen.
     */
    private void showScheduleFragment(){
        // With no edited schedule, nothing is shown and only an error is logged.
        if(getWeekLevelEditedSchedule() != null) {
            nextFragment = new ScheduleWeekFragment();
            replaceCurrentFragmentAndAddToBackStack(nextFragment, R.id.schedule_content, nextFragment.getClass().getName(), false);
        } else {
            Logger.e(LOG_TAG, "No schedule found for the current device!");
        }
    }

    /**
     * Returns true only when the id is set, the device list has refreshed at least once, and
     * loadDevice found the device. If the list has not refreshed yet, it returns false and sets
     * mWaitingForDeviceList.
     */
    private boolean checkCurrentDevice(){
        boolean isLoaded = true;

        if (mDeviceId == null) {
            isLoaded = false;
            Logger.e(LOG_TAG, "Invalid call of fragment, missing required parameter, this should never occur");
        } else if(mDeviceDetection.getHasRefreshedOnce()){
            isLoaded = loadDevice();
        } else {
            Logger.d(LOG_TAG, "Device list not initialised yet. Wait for it.");
            mWaitingForDeviceList = true;
        }

        return isLoaded;
    }

    /**
     * If the device or its manager device is missing, the device-left dialog is shown, and closing
     * it finishes the activity. Edited schedules are seeded from the device restriction only while
     * still null, so edits survive the reload done on each resume.
     */
    private boolean loadDevice() {

        Logger.v(LOG_TAG, "entering");
        boolean isSucceed = false;
        mDevice = mDeviceDetection.getDeviceWithId(mDeviceId);

        if (mDevice == null) {
            Logger.w(LOG_TAG, "Could not find device to be scheduled, maybe it has left in between, finishing...");
            informDeviceMissingAndFinish();
        } else if (mDevice.getLiveboxManagerDevice() == null) {
            Logger.w(LOG_TAG, "Could not retrieve associated LiveboxManager device (got null).");
            informDeviceMissingAndFinish();
        } else {

            if(getWeekLevelEditedSchedule() == null) {
                setWeekLevelEditedSchedule(mDevice.getInternetRestriction());
                setInitialNotEditedSchedule(mDevice.getInternetRestriction());
            }
            if (getDayLevelEditedSchedule() == null) {
                setDayLevelEditedSchedule(mDevice.getInternetRestriction());
            }

            isSucceed = true;
        }
        return isSucceed;
    }

    /**
     * Enable/disable ui components.
     * @param enable true to enable gui, false to disable it.
     */
    private void enableGui(final boolean enable) {
            if(mScheduleFragment != null) {
                // Posted to the UI thread so it can be called from any thread.
                runOnUiThread(() -> mScheduleFragment.enableGui(enable));
            }
    }

    /**
     * Ask the schedule fragment to refresh its edition mode.
     */
    private void updateEditionMode() {
        if(mScheduleFragment != null) {
            runOnUiThread(() -> mScheduleFragment.updateEditionMode());
        }
    }

    /**
     * Apply the requested schedule for the device's Internet access.
     * @param schedule requested schedule for the device's Internet access
     */
    private void applyInternetAccessRestriction(ILiveboxSchedule schedule) {
        // Ends true only when scheduleDeviceInternetAccess accepted the request. Otherwise the
        // failure dialog is shown and the GUI is re-enabled.
        boolean accessRestrictionRequested;

        accessRestrictionRequested = true;
        enableGui(false);

        if (mDeviceDetection.scheduleDeviceInternetAccess(mDevice, schedule, new IDeviceDetection.DeviceScheduledListener() {
            @Override
            public void onDeviceScheduledResult(boolean success) {

                // Shown at once only between onResume and onPause. Otherwise the result is stored
                // and shown by onResume.
                if (mIsFragmentDisplayAllowed) {
                    runOnUiThread(() -> handleScheduleRequestResult(success));
                } else {
                    mScheduleRequestResult = success;
                    mShowResultOnResume = true;
                }
            }

            @Override
            public void onProgress(int progressPercent) {
            }
        })) {
            Logger.d(LOG_TAG, "requestLaunched");
            // The progress dialog appears only once the request is launched. It is dismissed in
            // handleScheduleRequestResult.
            runOnUiThread(() -> mProgressDialog.show(getSupportFragmentManager(), GrdProgressDialog.class.getName()));
        } else {
            Logger.w(LOG_TAG,"Device Internet access cheduling request not sent");
            accessRestrictionRequested = false;
        }

        if( !accessRestrictionRequested) {
            informScheduleFailed();
            enableGui(true);
        }
    }

    /**
     * Inform schedule failed.
     */
    private void informScheduleFailed() {
        InformScheduleFailed dlg = new InformScheduleFailed();
        dlg.setListener(() -> enableGui(true));
        dlg.show(getSupportFragmentManager(), INFORMSCHEDULEFAILEDDIALOGTAG);
    }

    /**
     * Inform that the device to be scheduled is missing (can occur if user is too slow ic choosing in the planning activity), finish the activity,
     * maybe come back to device list
     */
    private void informDeviceMissingAndFinish() {
        // The tag check keeps repeated removals or failed lookups from stacking a second dialog.
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.findFragmentByTag(DeviceLeftMessageDialog.class.getName()) == null) {
            DeviceLeftMessageDialog deviceLeftMsg = new DeviceLeftMessageDialog();
            deviceLeftMsg.setListener(this::finish);
            deviceLeftMsg.show(supportFragmentManager, DeviceLeftMessageDialog.class.getName());
        }
    }

    /**
     * Handle a wait for Schedule request result
     * @param requestSuccess true if the request was successful, false otherwise.
      */
    private void handleScheduleRequestResult(boolean requestSuccess) {
        Logger.d(LOG_TAG, "entering");
        // Waits 1000 ms on the UI thread and does nothing if the activity is already finishing. On
        // success the activity finishes. On failure the failure dialog is shown, and closing it
        // re-enables the GUI.
        runOnUiThread(() -> new Handler().postDelayed(()-> {
            if (!isFinishing()) {
                mShowResultOnResume = false;
                mProgressDialog.dismiss();
                if (requestSuccess) {
                    finish();
                } else {
                    informScheduleFailed();
                }
            }
        },1000));
    }
}
