package com.orange.mylivebox.fr.gui.livebox.fragments;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.livebox.LiveboxRebootActivity;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * <p>
 *     This fragment is added in {@link com.orange.mylivebox.fr.gui.livebox.LiveboxRebootActivity} to wait for the livebox notification
 * </p>
 * It is also responsible for the maximum waiting time for reconnection
 */
public final class LiveboxReconnectionFragment extends AbstractToothpickFragment {

    /**
     * <p>
     *     The estimated maximum time after which, the user needs to know about the local reboot success or failure.
     * </p>
     */
    private static final int LIVEBOX_RECONNECTION_TIMEOUT = 60;
    private static final int STEP_TIMER_PERIOD = 1000;

    private static final String SCREEN_REF = "E_04c";
    private static final String LOG_TAG = LiveboxReconnectionFragment.class.getName();

    private LiveboxRebootActivity mActivity;

    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    Application mApplication;

    /**
     * This is the bssid of the old Livebox; being connected to it again means the local reboot succeeded
     */
    private String mPreviousLiveboxBssid;

    /**
     * This is the graphical remaining time progress
     */
    private ProgressBar mRemainingTimeProgressBar;
    /**
     * This is the textual remaining time label. This label is set and
     * updated by the task {@link this#mStepTimerTask}
     */
    private TextView mRemainingTimeTextView;

    /**
     * This broadcastReceiver is responsible for new livebox detection
     */
    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action " + action);
            if ("com.orange.grd.connectivity.intent.action.liveboxdetection".equals(action) && mConnectivity.getLivebox() != null) {
                if (mConnectivity.isCurrentLivebox(mPreviousLiveboxBssid)) {
                    Logger.i(LOG_TAG, "The device is connected again on the Wi-Fi network " + mPreviousLiveboxBssid);
                    handleLiveboxRebootResult(true);
                } else {
                    Logger.i(LOG_TAG, "The device is connected to a new Wi-Fi network , " + mPreviousLiveboxBssid + " was expected.");
                }
            }
        }
    };

    /**
     * This is a timer, triggering {@link this#mStepTimerTask} every {@value STEP_TIMER_PERIOD} ms. It will fail
     * (meaning no new livebox detection after {@value LIVEBOX_RECONNECTION_TIMEOUT} seconds.
     */
    private Timer mStepTimer = null;
    /**
     * This task decrements {@link this#mRemainingTimeTextView} content every {@value STEP_TIMER_PERIOD} ms.
     */
    private TimerTask mStepTimerTask = null;

    /**
     * This is the elapsed time in seconds, compared against {@link this#LIVEBOX_RECONNECTION_TIMEOUT}.
     */
    private int mElapsedTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setRetainInstance(true);
        return inflater.inflate(R.layout.livebox_reconnection_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRemainingTimeProgressBar = (ProgressBar) view.findViewById(R.id.livebox_reconnection__remaining_time__progress);
        mRemainingTimeTextView = (TextView) view.findViewById(R.id.livebox_reconnection__remaining_time__label);

        mRemainingTimeProgressBar.setMax(LIVEBOX_RECONNECTION_TIMEOUT);
        mRemainingTimeProgressBar.setIndeterminate(false);
        setProgress(0);


        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new Fragment.InstantiationException("You have to set arguments to the LiveboxReconnectionFragment", null);
        }
        //Save the previous livebox bssid. This is used if livebox restart succeed
        mPreviousLiveboxBssid = arguments.getString("previousLiveboxBssid");

        // In case that already connected to livebox, handle result immediately.
        if (mConnectivity.isCurrentLivebox(mPreviousLiveboxBssid) && mConnectivity.getLivebox() != null) {
            handleLiveboxRebootResult(true);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mActivity = (LiveboxRebootActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must be LiveboxRebootActivity");
        }
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
        LocalBroadcastManager.getInstance(mApplication).registerReceiver(mConnectivityBroadcastsReceiver,
                new IntentFilter("com.orange.grd.connectivity.intent.action.liveboxdetection"));

        mStepTimer = new Timer();
        mStepTimerTask = new TimerTask() {
            @Override
            public void run() {
                ++mElapsedTime;
                if (mElapsedTime > LIVEBOX_RECONNECTION_TIMEOUT) {
                    cancel();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                handleLiveboxRebootResult(false);
                            }
                        }
                    });
                } else {
                    setProgress(mElapsedTime);
                }
            }
        };
        mStepTimer.schedule(mStepTimerTask, 0, STEP_TIMER_PERIOD);
    }

    @Override
    public void onPause() {
        mStepTimer.cancel();
        mStepTimerTask.cancel();

        LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mConnectivityBroadcastsReceiver);

        super.onPause();
    }

    private void setProgress(final int newProgressValue) {
        if (isAdded()) {
            //If the activity is paused while the timer is running, the fragment is not added anymore. In such cases we skip UI
            //update.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        mRemainingTimeProgressBar.setProgress(newProgressValue);
                        int remainingSeconds = LIVEBOX_RECONNECTION_TIMEOUT - newProgressValue;
                        int remainingMinutes = remainingSeconds / 60;
                        int remainingsSeconds = remainingSeconds % 60;
                        mRemainingTimeTextView.setText(getString(R.string.livebox_reboot__remaining_time__label, remainingMinutes, remainingsSeconds));
                    }
                }
            });
        }
    }

    private void handleLiveboxRebootResult(final boolean success) {
        if (success) {
            mActivity.showLiveboxRebootSuccessFragment();
        } else {
            mActivity.goToHomePage(true, 2);
        }
    }

}
