/*
 * Livebox placement tile of the home menu. A tap logs a tracking event without parameters and asks
 * the host, cast to IFaqActivity, to open the Livebox location advice. The tracking manager is
 * injected by Toothpick, and the host reference is set in onViewCreated together with the click
 * listener, so a tap never finds the host unset. setEnabled and hideHelpIcon act on the inflated
 * root only and do nothing before it exists, while the detection callbacks only log.
 */
package com.orange.mylivebox.fr.gui.homelan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.homelan.faq.IFaqActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class OptimizeHomeLiveboxTileFragment extends AbstractToothpickFragment implements IOptimizeHomeTileFragment {
    private static final String LOG_TAG = OptimizeHomeLiveboxTileFragment.class.getName();
    @Inject
    ITrackingManager mTrackingManager;
    private View mRootView;
    private IFaqActivity mActivity;
    private final View.OnClickListener mTileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ACTIONS_PLACELIVEBOX);
            mActivity.openLiveboxLocationAdvice();
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        mRootView = inflater.inflate(R.layout.homelan_optimize_home_livebox_tile_fragment, container, false);

        return mRootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This cast throws ClassCastException if the host activity does not implement
        // IFaqActivity.
        mActivity = (IFaqActivity) getActivity();
        mRootView.setOnClickListener(mTileListener);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The root is null until onCreateView runs, so an early call from the host is ignored.
        if (mRootView != null) {
            mRootView.setEnabled(enabled);
        }
    }

    @Override
    public final void hideHelpIcon() {
        View rootView = mRootView;
        if (rootView != null) {
            // A layout without this icon id leaves the tile unchanged.
            View helpIcon = rootView.findViewById(R.id.homelan_optimize_home_livebox_tile__info_icon);
            if (helpIcon != null) {
                helpIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onLiveboxDetected() {
        Logger.d(LOG_TAG, "entering");
    }

    @Override
    public final void onNoLiveboxDetected() {
        Logger.d(LOG_TAG, "entering");
    }
}
