/*
 * Shows the service-selection screen of the diagnosis home. The internet, television and telephony
 * tiles each store a ServiceIdentifier on the hosting DiagnosisHomeActivity, reset its symptom
 * position to -1 and open symptom selection. An optimization tile opens SpeedTestActivity and a
 * FAQ button opens FaqHomeActivity. The access type reported by the injected connectivity manager
 * decides which tiles appear and which title is used. The IOptimizeHomeTileFragment calls and two
 * public methods are forwarded to the embedded OptimizeHomeWifiTileFragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity;
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier;
import com.orange.mylivebox.fr.gui.homelan.FaqHomeActivity;
import com.orange.mylivebox.fr.gui.homelan.IOptimizeHomeTileFragment;
import com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment;
import com.orange.mylivebox.fr.gui.homelan.speedtest.SpeedTestActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;

import javax.inject.Inject;

public final class DiagnosisHomeServiceSelectionFragment extends AbstractToothpickFragment implements IOptimizeHomeTileFragment {

    private static final String SCREEN_REF = "D_01d";

    /**
     * Set in onAttach and cleared in onDetach. startOptimization and openFaqsHome check it for
     * null before starting an activity.
     */
    private DiagnosisHomeActivity mActivity;

    private View mWifiOptimizationSection;
    private View mWifiOptimizationTile;
    private View mInternetTile;
    private View mTvTile;
    private View mVoipTile;
    private View mFaqsTile;
    private View mFaqsTileButton;

    /**
     * Looked up in onViewCreated. onStart and every Wi-Fi tile delegation method at the end of the
     * class call into it.
     */
    private OptimizeHomeWifiTileFragment mWifiTileFragment;

    /**
     * Set by DiagnosisHomeServiceSelectionFragment__MemberInjector. onViewCreated and onResume use
     * it without a null check, so injection must be done before the view is created.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    ITrackingManager mTrackingManager;

    public DiagnosisHomeServiceSelectionFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = (DiagnosisHomeActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must be AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps the injected fields on the same object when the host is
        // recreated. The view is still inflated again, and onViewCreated looks up every view and
        // the child fragment again.
        setRetainInstance(true);
        return inflater.inflate(R.layout.diagnosis_home_fragment_home_service_selection,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWifiOptimizationSection = view.findViewById(R.id.diagnosis_home_wifi_optimization_section);
        mWifiOptimizationTile = view.findViewById(R.id.homelan_optimize_home_speedtest_tile__layout);
        mInternetTile = view.findViewById(R.id.diagnosis_home_internet_tile_grid_layout);
        mTvTile = view.findViewById(R.id.diagnosis_home_tv_tile_grid_layout);
        mVoipTile = view.findViewById(R.id.diagnosis_home_voip_tile_grid_layout);
        mFaqsTile = view.findViewById(R.id.diagnosis_home_faqs_tile_grid_layout);
        mFaqsTileButton = view.findViewById(R.id.diagnosis_home_faqs_tile_button);

        // The child fragment is found through the child fragment manager by container id, not
        // added by a transaction here.
        mWifiTileFragment = (OptimizeHomeWifiTileFragment) getChildFragmentManager().findFragmentById(R.id.homelan_optimize_home__wifi_tile__root);

        // Optimization tiles is displayed only if user is at home
        if(!AccessType.LOCAL.equals(mConnectivityInstance.getLiveboxAccessType()) ) {
            //Si l'utilisateur n'est pas sur le wifi de sa livebox : Masquer la tuile Wi-Fi et le bas de page "FAQs"
            removeWifiOptimizationTileAndFooterFaqs();
        }
        else {
            // The optimization tile gets a click listener only for LOCAL access. The tracking
            // event is sent before SpeedTestActivity starts.
            mWifiOptimizationTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ASSISTANCE_LANCER);
                    startOptimization();
                }
            });
            TextView subtitle = (TextView) view.findViewById(R.id.homelan_optimize_home_speedtest_tile__subtitle);
            // If getLivebox() reports a speed test as available, subtitle2 is used; otherwise the
            // plain subtitle is used.
            if (mConnectivityInstance.getLivebox().isSpeedTestAvailable()) {
                subtitle.setText(R.string.homelan_optimize_home_speedtest_tile__subtitle2);
            } else {
                subtitle.setText(R.string.homelan_optimize_home_speedtest_tile__subtitle);
            }
        }

        mInternetTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: set the service, overwrite any symptom position stored from an
                // earlier choice with -1, then show symptom selection. The TV and telephony tiles
                // follow the same order.
                mActivity.setServiceId(ServiceIdentifier.INTERNET);
                mActivity.setSymptomItemPos(-1);
                mActivity.showSelectSymptomFragment();
            }
        });

        mTvTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setServiceId(ServiceIdentifier.TELEVISION);
                mActivity.setSymptomItemPos(-1);
                mActivity.showSelectSymptomFragment();
            }
        });

        mVoipTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setServiceId(ServiceIdentifier.TELEPHONY);
                mActivity.setSymptomItemPos(-1);
                mActivity.showSelectSymptomFragment();
            }
        });

        // The listener is attached to the FAQ button only, not to the whole FAQ tile.
        mFaqsTileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ASSISTANCE_CONSEILS);
                openFaqsHome();
            }
        });
    }

    /**
     * Does nothing when the fragment is detached. The connection mode is sent as the int ordinal
     * of LiveboxConnectionMode.UNKNOWN, not as the enum, together with a string that names the
     * caller.
     */
    private void startOptimization() {
        if (mActivity != null) {
            final Intent intent = new Intent(mActivity, SpeedTestActivity.class);
            intent.putExtra("WAN_TYPE_INTENT_PARAM", LiveboxConnectionMode.UNKNOWN.ordinal());
            intent.putExtra("PARAM_CALLED_FROM", "CALLING_FROM_HOMELAN");
            startActivity(intent);
        }
    }

    private void openFaqsHome() {
        if (mActivity != null) {
            startActivity(new Intent(mActivity, FaqHomeActivity.class));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated, so mWifiTileFragment has already been looked up. The tile is
        // hidden only when the box's capabilities say homelanWispeed is not supported. A null
        // manager or a null getLivebox() skips the check and leaves the tile shown.
        if (mConnectivityInstance != null
                && mConnectivityInstance.getLivebox() != null
                && !mConnectivityInstance.getLivebox().getCapabilities().homelanWispeedSupported()) {
            getChildFragmentManager().beginTransaction().hide(mWifiTileFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
        // REMOTE access selects title_2; any other type gets the default title. onViewCreated
        // tests for LOCAL instead, so a type that is neither LOCAL nor REMOTE hides the
        // optimization tiles but still shows the default title.
        if (mConnectivityInstance.getLiveboxAccessType() == AccessType.REMOTE) {
            getActivity().setTitle(R.string.diag_home__message__title_2);
        } else {
            getActivity().setTitle(R.string.diag_home__message__title);
        }
    }

    private void removeWifiOptimizationTileOnly() {
        removeWifiOptimizationTileAndFooterFaqs(true);
    }

    private void removeWifiOptimizationTileAndFooterFaqs() {
        removeWifiOptimizationTileAndFooterFaqs(false);
    }

    /**
     * The whole optimization section is always hidden; the flag only decides the FAQ tile. For
     * example, the no-argument overload passes false, so the section and the FAQ tile are both
     * hidden.
     */
    private void removeWifiOptimizationTileAndFooterFaqs(boolean isHomeTileShown) {
        mWifiOptimizationSection.setVisibility(View.GONE);

        if (isHomeTileShown) {
            mFaqsTile.setVisibility(View.VISIBLE);
        } else {
            mFaqsTile.setVisibility(View.GONE);
        }
    }

    //region Wifi tile delegation
    @Override
    public void setEnabled(boolean enabled) {
        // Each delegation method forwards straight to the child tile fragment, so it must be
        // called only after onViewCreated has found that fragment.
        mWifiTileFragment.setEnabled(enabled);
    }
    @Override
    public void hideHelpIcon() {
        mWifiTileFragment.hideHelpIcon();
    }
    @Override
    public void onLiveboxDetected() {
        mWifiTileFragment.onLiveboxDetected();
    }
    @Override
    public void onNoLiveboxDetected() {
        mWifiTileFragment.onNoLiveboxDetected();
    }

    public void updateWifiTestFragment(final OptimizeHomeWifiTileFragment.DisplayTypeEnum displayType) {
        mWifiTileFragment.updateDisplay(displayType);
    }

    /**
     * Starts the child tile's network provider check by calling checkNetworkProviders.
     */
    public void checkAndLaunchWifiTest() {
        mWifiTileFragment.checkNetworkProviders();
    }
    //endregion
}
