/*
 * Shows the TV tile of the optimize-home screen as one clickable view. onCreateView inflates the
 * tile layout and keeps its root view. onViewCreated casts the host activity to IFaqActivity and
 * attaches the click listener. A click records the HOMELAN_ACTIONS_TV tracking event, then asks
 * that activity to open the TV FAQ. The Livebox detection callbacks only log, while setEnabled and
 * hideHelpIcon act on the kept root view and do nothing before it exists.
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

public class OptimizeHomeTVTileFragment extends AbstractToothpickFragment implements IOptimizeHomeTileFragment {

    private static final String LOG_TAG = OptimizeHomeTVTileFragment.class.getName();

    private View mRootView;
    private IFaqActivity mActivity;

    @Inject
    ITrackingManager mTrackingManager;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.mRootView = inflater.inflate(R.layout.homelan_optimize_home_tv_tile_fragment, container, false);
        return mRootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must implement IFaqActivity, or this cast throws ClassCastException.
        mActivity = (IFaqActivity) getActivity();

        this.mRootView.setOnClickListener(mTileListener);
    }

    private final View.OnClickListener mTileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mTrackingManager is set only by the member injector, so the fragment must be built
            // through its factory or injected before a click reaches this line.
            mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ACTIONS_TV);
            mActivity.openFragTVFaq();
        }
    };

    @Override
    public final void onNoLiveboxDetected(){
        Logger.d(LOG_TAG, "entering");
    }


    @Override
    public final void onLiveboxDetected() {
        Logger.d(LOG_TAG, "entering");
    }

    @Override
    public final void setEnabled(boolean enabled){
        if(this.mRootView != null){
            this.mRootView.setEnabled(enabled);
        }
    }

    @Override
    public final void hideHelpIcon() {
        if(this.mRootView != null){
            View helpIconView = this.mRootView.findViewById(R.id.homelan_optimize_home_tv_tile__info_icon);
            if(helpIconView != null){
                helpIconView.setVisibility(View.GONE);
            }
        }
    }
}
