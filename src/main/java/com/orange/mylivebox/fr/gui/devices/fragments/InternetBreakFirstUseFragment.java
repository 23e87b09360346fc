/*
 * Shows an introductory screen for internet breaks inside an InternetBreakListActivity, which it
 * reaches through the context given on attach. onAttach stores that activity, onViewCreated wires
 * the cancel and continue buttons and records a page view, and onDetach clears the reference. Both
 * buttons can store a per-box marker to record that the screen was seen. Continue then loads the
 * list fragment, while cancel leaves through the activity's back handling.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.devices.InternetBreakListActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;

import javax.inject.Inject;

public class InternetBreakFirstUseFragment extends AbstractToothpickFragment {

    @Inject
    IStorage mStorage;

    @Inject
    ITrackingManager mTrackingManager;

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /**
     * Set in onAttach and cleared in onDetach. onViewCreated uses it without a null check, so it
     * relies on the fragment being attached first.
     */
    private InternetBreakListActivity mActivity;

    public InternetBreakFirstUseFragment() {
        // Required empty public constructor
    }

    private Button mCancelButton;
    private Button mContinueButton;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host of any other type fails here, with a message naming the context, instead of
            // failing later at the first activity call.
            mActivity = (InternetBreakListActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must extend InternetBreakListActivity");
        }
    }

    @Override
    public final void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the framework to keep this fragment instance across configuration changes of the
        // host instead of recreating it.
        setRetainInstance(true);
        return inflater.inflate(R.layout.internet_break_first_use__fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCancelButton = view.findViewById(R.id.internet_break_first_use__cancel__button);
        mContinueButton = view.findViewById(R.id.internet_break_first_use__continue__button);

        mActivity.setTitle(getResources().getString(R.string.internet_break_first_use_activity__title));

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel stores the result code and the marker only when the host reports internet
                // break as already activated. In every case it then leaves through the host's back
                // handling.
                if (mActivity != null) {
                    if (mActivity.wasInternetBreakActivated()) {
                        mActivity.setResult(InternetBreakListActivity.INTERNET_BREAK_ACTIVITY_RESULT_CODE_SHOW_DIALOG);

                        String liveboxId = mConnectivity.getLiveboxId();

                        // A null or empty identifier skips the write. For an identifier X1 the key
                        // is INTERNET_BREAK_FIRST_USE_DISPLAYED-X1, so each box gets its own
                        // marker.
                        if (liveboxId != null && liveboxId.length() > 0) {
                            String firstUseItemKey = String.format("INTERNET_BREAK_FIRST_USE_DISPLAYED-%s", liveboxId);
                            mStorage.setNumberForKey(firstUseItemKey, 12114940);
                        }
                    }
                    mActivity.onBackPressed();
                }
            }
        });

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAdded keeps a click that arrives after the fragment has left its host from
                // acting.
                if (mActivity != null && isAdded()) {
                    String liveboxId = mConnectivity.getLiveboxId();

                    if (liveboxId != null && liveboxId.length() > 0) {
                        String firstUseItemKey = String.format("INTERNET_BREAK_FIRST_USE_DISPLAYED-%s", liveboxId);
                        mStorage.setNumberForKey(firstUseItemKey, 12114940);
                    }
                    mActivity.loadInternetBreakListFragment();
                    mTrackingManager.trackEvent(TrackingEvent.PAUSE_PARAMETRER);
                }
            }
        });

        // Continue is disabled while internet break is active, which leaves cancel as the only way
        // out of this screen.
        mContinueButton.setEnabled(! mActivity.wasInternetBreakActivated());

        mTrackingManager.track(TrackingPage.PAUSE_AIDE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null) {
            mActivity.showScreenRef("IB_02");
        }
    }
}
