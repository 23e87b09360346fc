/*
 * Extender tile of the home menu. A tap records a tracking event with a "map" parameter and asks
 * the host activity, cast to IFaqActivity, to open the Wi-Fi repeater advice. The tracking manager
 * comes from Toothpick injection. The host reference is set in onViewCreated, where the click
 * listener is also attached, so the listener can only fire with both in place. The detection
 * callbacks only log.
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

public class OptimizeHomeExtenderTileFragment extends AbstractToothpickFragment implements IOptimizeHomeTileFragment {
    private static final String LOG_TAG = OptimizeHomeExtenderTileFragment.class.getName();
    @Inject
    ITrackingManager mTrackingManager;
    private View mRootView;
    private IFaqActivity mActivity;
    private final View.OnClickListener mTileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle param = new Bundle();
            // The map parameter sent from this tile is the string "false".
            param.putString("map", String.valueOf(false));
            mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ACTIONS_EXTENDER.toString(), param);
            mActivity.openWifiRepeaterAdvice();
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");

        mRootView = inflater.inflate(R.layout.homelan_optimize_home_extender_tile_fragment, container, false);

        return mRootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must implement IFaqActivity, or this cast throws ClassCastException.
        mActivity = (IFaqActivity) getActivity();
        mRootView.setOnClickListener(mTileListener);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Before onCreateView has inflated the root, this call does nothing.
        if (mRootView != null) {
            mRootView.setEnabled(enabled);
        }
    }

    @Override
    public final void hideHelpIcon() {
        // Does nothing while the root is not yet inflated, for example when a host calls it before
        // the tile's view exists, or when the layout lacks the icon.
        View rootView = mRootView;
        if (rootView != null) {
            View helpIcon = rootView.findViewById(R.id.homelan_optimize_home_extender_tile__info_icon);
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
