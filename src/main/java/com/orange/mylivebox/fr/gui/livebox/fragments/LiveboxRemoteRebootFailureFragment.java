/*
 * Shows the screen displayed inside LiveboxRebootActivity when a remote Livebox reboot fails.
 * onAttach keeps the host activity and onDetach clears it. onViewCreated wires the home button to
 * that host. onResume records a tracking page and shows the screen reference, and the instance is
 * retained when the activity is recreated.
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
 * <p>
 *     Fragment shown to the user if a remote reboot fails.
 * </p>
 */
public final class LiveboxRemoteRebootFailureFragment extends AbstractToothpickFragment {

    private static final String SCREEN_REF = "E_04b";

    private LiveboxRebootActivity mActivity;
    private Button mCancelButton;
    @Inject
    ITrackingManager mTrackingManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A retained instance keeps its fields when the activity is recreated, so onAttach must
        // set mActivity again for each new host.
        setRetainInstance(true);
        return inflater.inflate(R.layout.livebox_reboot_remote_failure_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCancelButton = (Button) view.findViewById(R.id.livebox_rebooted__home__button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This relies on mActivity, which onAttach sets; onDetach sets it back to null.
                mActivity.goToHomePage(true, 2);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any host other than LiveboxRebootActivity makes the cast fail, and the error is
            // thrown again with a message that names the host.
            mActivity = (LiveboxRebootActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be LiveboxRebootActivity");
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
        // This runs on every resume, so each return to this screen records the page again.
        mTrackingManager.track(TrackingPage.DETAILSLIVEBOX_REDEMARRER_ECHEC);
        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
    }
}
