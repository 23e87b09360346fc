package com.orange.wifiorange.ui.wifinetworks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.orange.easypairing.EasyPairingListener;
import com.orange.easypairing.EasyPairingProcess;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;
import com.orange.wifiorange.lib.WifiNetworkListManager;
import com.orange.wifiorange.lib.utils.WifiAccessPoint;
import com.orange.wifiorange.ui.widget.AbstractStatusFragment;
import com.orange.wifiorange.ui.widget.AlertDialogFragment;

import javax.inject.Inject;

/**
 * Fragment that runs the easy-pairing process and displays its progress step by step.
 * <p>
 * The user can ask to cancel the process; if confirmed, the process is cancelled and the activity
 * finished.
 */
public class EzpProcessFragment extends AbstractStatusFragment implements
        EasyPairingListener {

    /** Switches to the fake easy-pairing process (for testing only). */
    private static final boolean FAKE_PROCESS = false;

    /** Time in ms between each step of the false easy-pairing process. */
    private static final int STEP_TIME = 100;

    /** The saved state key for managing screen rotate. */
    private static final String KEY_PROCESS_RUNNING = "Running";

    /**
     * Request code of the cancel confirmation. onActivityResult matches on it to tell the answer
     * apart.
     */
    private static final int REQUEST_CODE_CANCEL = 1;

    /** The TAG. */
    static final String TAG = "EzpProcessFragment";

    static final String LAUNCHING_TAG = "LaunchEzpProcess";

    /** The EasyPairing process object. */
    private EasyPairingProcess mProcess = null;

    /** Indicates if the EZP process has been launched. */
    private boolean mIsEzpRunning = false;

    /** Indicates if the EZP process is running when putting the interface in background. */
    private boolean mHasEzpRunInBackground = false;

    /** Step 1 display. */
    private ViewGroup mStep1;

    /** Step 2 display. */
    private ViewGroup mStep2;

    /** Step 3 display. */
    private ViewGroup mStep3;

    /** Progression in the fake process (from 0 to 100). */
    private int mProgress;
    /**
     * Filled by EzpProcessFragment__MemberInjector, so the field cannot be private.
     */
    @Inject
    IGrdWifiNetworksManager mGrdWifiNetworksManager;
    @Inject
    IGrdConfiguration mAppConfiguration;

    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;


    /** Click listener on the cancel process button. */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmCancel();
        }
    };

    /**
     * Fake process runnable.
     */
    private Runnable mFake = new Runnable() {
        @Override
        public void run() {
            runFakeProcess(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A restored state holds whether a process was running at save time. That process was
            // cancelled in onDestroy, so onStart starts a new one.
            if (savedInstanceState.getBoolean(KEY_PROCESS_RUNNING, mHasEzpRunInBackground)) {
                mHasEzpRunInBackground = false;
            }
        }
        return inflater.inflate(R.layout.waiting_multiple_step, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onStart() {
        // A new process starts unless one was running at the last stop. Its result is then either
        // already stored in WifiNetworkListManager or still on its way through onEzpResult.
        super.onStart();

        // Easy-pairing process
        if (!mHasEzpRunInBackground) {
            // Reset the end message
            WifiNetworkListManager.getInstance().reset();

            // Start easy-pairing process
            mProcess = new EasyPairingProcess(getActivity());
            mProcess.setServer(mAppConfiguration.getEasyPairingServer());
            // The listener is set before start() so callbacks raised by the start are delivered.
            mProcess.setEasyPairingListener(this);
            // Stays false when start() reports invalid parameters or there is no process.
            mIsEzpRunning = startProcess();
            Logger.i(TAG, "Launch easy-pairing - Started =" + mIsEzpRunning);
        } else {
            // Posted so the check runs after onResume, because onReturnFromBackground acts only
            // while isResumed() is true.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    onReturnFromBackground();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BUTTON_POSITIVE is the "yes" button of the dialog built in confirmCancel; "no" leaves
        // the process running.
        if (requestCode == REQUEST_CODE_CANCEL && resultCode == Dialog.BUTTON_POSITIVE) {
            onCancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back in onCreateView when the fragment is recreated, for example after rotation.
        savedInstanceState.putBoolean(KEY_PROCESS_RUNNING, mIsEzpRunning);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        // Remembered so that onStart, on the way back, waits for or shows the running process's
        // result instead of launching another.
        mHasEzpRunInBackground = mIsEzpRunning;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mProcess != null) {
            // Cancelling on destroy leaves no process reporting to a dead fragment. Clearing
            // mProcess makes later cancels a no-op.
            mProcess.cancel(true);
            mProcess = null;
        }
        mIsEzpRunning = false;
        super.onDestroy();
    }

    @Override
    protected void setupViews() {
        // Waiting step display
        TextView title = (TextView) getView().findViewById(R.id.wait_mult_step_title);
        title.setText(R.string.fav_ezp_running_title);
        getView().findViewById(R.id.wait_mult_step_btn).setOnClickListener(mClickListener);

        LinearLayout container = (LinearLayout) getView().findViewById(R.id.wait_mult_step_container);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Step 1
        mStep1 = (ViewGroup) inflater.inflate(R.layout.waiting_item, container, false);
        TextView text = (TextView) mStep1.findViewById(R.id.wait_item_title);
        text.setText(R.string.fav_ezp_running_step_1);
        container.addView(mStep1);

        // Step 2
        mStep2 = (ViewGroup) inflater.inflate(R.layout.waiting_item, container, false);
        text = (TextView) mStep2.findViewById(R.id.wait_item_title);
        text.setText(R.string.fav_ezp_running_step_2);
        container.addView(mStep2);

        // Step 3
        mStep3 = (ViewGroup) inflater.inflate(R.layout.waiting_item, container, false);
        text = (TextView) mStep3.findViewById(R.id.wait_item_title);
        text.setText(R.string.fav_ezp_running_step_3);
        container.addView(mStep3);
    }

    /**
     * Only step values 1, 12, 75 and 98 change the display; any other value is just stored as
     * progress. Each step hides the previous step's spinner, so they are expected in this order.
     */
    @Override
    public void onEzpStep(int step) {
        // Set progress on the global instance
        WifiNetworkListManager.getInstance().setProgress(step);

        switch (step) {
        case 1:
            Logger.v(TAG, "onEzpStep() - Step 1 (started)");
            onStep1();
            break;

        case 12:
            Logger.v(TAG, "onEzpStep() - Step 2 (private key OK)");
            onStep2();
            break;

        case 75:
            Logger.v(TAG, "onEzpStep() - Step 3 (Data got)");
            onStep3();
            break;

        case 98:
            Logger.v(TAG, "onEzpStep() - End of process (connected)");
            onPairingOk();
            break;

        default:
            break;
        }
    }

    /**
     * Success is judged on the error read back after adjustResult, not on the raw result.
     */
    @Override
    public void onEzpResult(int result) {
        Logger.i(TAG, "End of easy-pairing - Result =" + result);
        // Set the process result on the global instance
        WifiNetworkListManager.getInstance().setError(result);
        // Adjust the end result
        WifiNetworkListManager.getInstance().adjustResult();
        // Display the result
        if (WifiNetworkListManager.getInstance().getError() == 0) {

            // Save extracted access point
            saveAccessPoint();
            // saveAccessPoint reads mProcess, so it must run before the process is cancelled and
            // cleared here.
            if (mProcess != null) {
                mProcess.cancel(true);
                mProcess = null;
            }
            // If the fragment was stopped during the run, nothing is shown now.
            // onReturnFromBackground shows the stored result once it starts again.
            if (isResumed()) {
                getActivity().setResult(2);
                getActivity().finish();
            }
        } else {
            // In case of error
            if (isResumed()) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                EzpErrorFragment fragment = new EzpErrorFragment();
                // The entry is named after this class. Retry in EzpErrorFragment pops it, and this
                // fragment starts again with mIsEzpRunning false, so onStart runs a new process.
                manager.beginTransaction().replace(R.id.livebox_connection_frame_layout, fragment)
                        .addToBackStack(getClass().getSimpleName()).commit();
            }
        }
        // Cleared after the result so onStop records that nothing is running.
        mIsEzpRunning = false;
    }

    /**
     * Runs after a restart when a process was running at the last stop. It acts only if that
     * process has ended meanwhile; otherwise onEzpResult handles the result when it comes.
     */
    void onReturnFromBackground() {
        if (!mIsEzpRunning && isResumed()) {
            if (WifiNetworkListManager.getInstance().getError() == 0) {
                getActivity().setResult(2);
                getActivity().finish();
            } else {
                // In case of error
                FragmentManager manager = getActivity().getSupportFragmentManager();
                EzpErrorFragment fragment = new EzpErrorFragment();
                manager.beginTransaction().replace(R.id.livebox_connection_frame_layout, fragment)
                        .addToBackStack(getClass().getSimpleName()).commit();
            }
        }
    }

    /**
     * Saves the extracted access point.
     */
    private void saveAccessPoint() {
        // Init the global variable with results
        if (!TextUtils.isEmpty(mProcess.getSSID())) {
            // Saves access point
            WifiAccessPoint ap = new WifiAccessPoint(getActivity(), mProcess.getSSID(), mProcess.getBSSID(),
                    mProcess.getCapabilities(), mProcess.getKey(), null);
            WifiNetworkListManager.getInstance().setAccessPoint(ap);
        }
    }

    /**
     * Starts EasyPairing process.
     *
     * @return true if process properly started (with valid parameters)
     */
    boolean startProcess() {
        // With no process object this reports "not started" instead of throwing.
        if (mProcess != null) {
            return mProcess.start();
        }
        return false;
    }

    @Override
    public void onEzpProgress(int progress) {
        // Do nothing
    }

    /**
     * First step to be displayed.
     */
    private void onStep1() {
        // Set step 1 name color to dark
        TextView text = (TextView) mStep1.findViewById(R.id.wait_item_title);
        text.setTextColor(getResources().getColor(R.color.new_brand_black));
        // Display animation
        View progress = mStep1.findViewById(R.id.wait_item_progress);
        progress.setVisibility(View.VISIBLE);
        // Only colour and visibility change on screen, so the step name is also announced for
        // accessibility services.
        mStep1.announceForAccessibility(getString(R.string.fav_ezp_running_step_1));
    }

    /**
     * Second step.
     */
    private void onStep2() {
        // Hide step 1 animation
        View progress = mStep1.findViewById(R.id.wait_item_progress);
        progress.setVisibility(View.GONE);
        // Display step 1 validation
        View image = mStep1.findViewById(R.id.wait_item_image);
        image.setVisibility(View.VISIBLE);
        // Set step 2 name color to dark
        TextView text = (TextView) mStep2.findViewById(R.id.wait_item_title);
        text.setTextColor(getResources().getColor(R.color.new_brand_black));
        // Display animation
        progress = mStep2.findViewById(R.id.wait_item_progress);
        progress.setVisibility(View.VISIBLE);
        mStep2.announceForAccessibility(getString(R.string.fav_ezp_running_step_2));
    }

    /**
     * Third step.
     */
    private void onStep3() {
        // Hide step 2 animation
        View progress = mStep2.findViewById(R.id.wait_item_progress);
        progress.setVisibility(View.GONE);
        // Display step 2 validation
        View image = mStep2.findViewById(R.id.wait_item_image);
        image.setVisibility(View.VISIBLE);
        // Set step 3 name color to dark
        TextView text = (TextView) mStep3.findViewById(R.id.wait_item_title);
        text.setTextColor(getResources().getColor(R.color.new_brand_black));
        // Display animation
        progress = mStep3.findViewById(R.id.wait_item_progress);
        progress.setVisibility(View.VISIBLE);
        mStep3.announceForAccessibility(getString(R.string.fav_ezp_running_step_3));
    }

    /**
     * Fourth step.
     */
    private void onPairingOk() {
        // Hide step 3 animation
        View progress = mStep3.findViewById(R.id.wait_item_progress);
        progress.setVisibility(View.GONE);
        // Display step 3 validation
        View image = mStep3.findViewById(R.id.wait_item_image);
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for a confirmation to stop the easy-pairing process.
     */
    protected void confirmCancel() {
        // Showing a dialog after the state is saved throws IllegalStateException, so it is only
        // offered while resumed.
        if (isResumed()) {
            // The answer comes back to this fragment through onActivityResult with
            // REQUEST_CODE_CANCEL.
            AlertDialogFragment.newInstance(this, REQUEST_CODE_CANCEL, null,
                    getString(R.string.fav_ezp_running_cancel_message),
                    R.string.btn_yes, R.string.btn_no).show(getActivity().getSupportFragmentManager(),
                    getClass().getSimpleName());
        }
    }

    /**
     * Cancels the easy-pairing process.
     */
    protected void onCancel() {
        // Easy-pairing "global user" cancellation
        if (mProcess != null) {
            mProcess.cancel(true);
            mProcess = null;
        }
        getActivity().finish();
    }

    // ///////////////////////////////////////////////////////////////////// //
    // / False process (for testing only)
    // ///////////////////////////////////////////////////////////////////// //

    /**
     * Launches a fake process.
     *
     * @param initProgress
     *            true if progress has to be initialized to 0
     */
    void runFakeProcess(boolean initProgress) {
        // Initialize progress
        if (initProgress) {
            mProgress = 0;
        }
        // Display progression
        onEzpProgress(mProgress);
        // Test steps
        switch (mProgress) {
        case 1:
        case 4:
        case 9:
        case 12:
        case 75:
        case 79:
        case 82:
        case 98:
            // Replays the real step values plus 4, 9, 79 and 82, which onEzpStep ignores.
            onEzpStep(mProgress);
            break;
        default:
            break;
        }
        // Increment progress
        mProgress++;
        // Test progression
        if (mProgress == 100) {
            onFakeResult(0);
        } else if (mProgress == 9) {
            onFakeResult(2);
        } else {
            // Launch next step
            getView().postDelayed(mFake, STEP_TIME);
        }
    }

    /**
     * Displays end of easy-pairing fragment.
     *
     * @param result
     *            easy-pairing result. 0 for success, or an error code
     */
    void onFakeResult(int result) {
        // Cleared first so a stop during the result handling does not record a running process.
        mIsEzpRunning = false;
        // Set the process result on the global instance
        WifiNetworkListManager.getInstance().setError(result);
        // Create fake access point
        WifiAccessPoint ap = new WifiAccessPoint(getActivity(), "Livebox-fake", "00:00:00:00:00:00",
                "[WPA-PSK-TKIP][ESS]", "key fake", null);
        // Unlike the real path, the access point is stored even when the result is an error.
        WifiNetworkListManager.getInstance().setAccessPoint(ap);
        // Adjust the end result
        WifiNetworkListManager.getInstance().adjustResult();
        // Display the result
        if (WifiNetworkListManager.getInstance().getError() == 0) {
            if (mProcess != null) {
                mProcess.cancel(true);
                mProcess = null;
            }
            getActivity().finish();
        } else {
            // In case of error
            FragmentManager manager = getActivity().getSupportFragmentManager();
            EzpErrorFragment fragment = new EzpErrorFragment();
            manager.beginTransaction().replace(R.id.livebox_connection_frame_layout, fragment)
                    .addToBackStack(getClass().getSimpleName()).commit();
        }
    }
}
