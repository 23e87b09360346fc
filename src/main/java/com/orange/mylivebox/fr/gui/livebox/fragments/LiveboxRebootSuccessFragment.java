/*
 * Shows the screen reached after a successful Livebox reboot. A button returns to the home page
 * through the host LiveboxRebootActivity. Each resume records a tracking page and shows the screen
 * reference on the hosting activity.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.livebox.LiveboxRebootActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;

import javax.inject.Inject;

/**
 * Livebox Reboot Success Fragment.
 */
public final class LiveboxRebootSuccessFragment extends AbstractToothpickFragment {
    /**
     * Screen reference passed to the activity on every resume.
     */
    private static final String SCREEN_REF = "E_04";

    /**
     * Set in onAttach, which requires a LiveboxRebootActivity host and otherwise throws
     * ClassCastException; cleared in onDetach.
     */
    private LiveboxRebootActivity mActivity;

    @Inject
    ITrackingManager mTrackingManager;

    private Button mHomePageButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Retained across configuration changes, so the injected tracking manager and state are
        // kept.
        setRetainInstance(true);
        return inflater.inflate(R.layout.livebox_reboot_success_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHomePageButton = (Button) view.findViewById(R.id.livebox_rebooted__home__button);
        mHomePageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click relies on mActivity still being set; onDetach clears it.
                mActivity.goToHomePage();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = (LiveboxRebootActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be " + LiveboxRebootActivity.class.getSimpleName());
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
        // Tracking runs on every resume, not only the first display.
        mTrackingManager.track(TrackingPage.DETAILSLIVEBOX_REDEMARRER_SUCCES);
        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
    }
}
