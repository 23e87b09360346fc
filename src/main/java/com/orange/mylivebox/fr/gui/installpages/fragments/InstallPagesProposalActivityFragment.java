/*
 * Fills the installation-proposal screen: a dashboard-style header with the network name, two
 * greyed-out header buttons and a scaled background image, plus continue and skip buttons. It
 * needs an InstallPagesProposalActivity host, stored in onAttach and cleared in onDetach; the
 * click handlers and onResume check it for null first. onResume shows the screen reference,
 * refreshes the header and rescales the background. Continue tracks an event, opens the
 * installation pages set to end on the home page, and finishes the host; skip goes straight to the
 * home page.
 */
package com.orange.mylivebox.fr.gui.installpages.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.installpages.InstallPagesActivity;
import com.orange.mylivebox.fr.gui.installpages.InstallPagesProposalActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class InstallPagesProposalActivityFragment extends AbstractToothpickFragment {

    private static final String LOG_TAG = InstallPagesProposalActivityFragment.class.getName();
    /**
     * Screen reference handed to the host's showScreenRef on each resume.
     */
    private static final String SCREEN_REF = "FI_09";
    @Inject
    ITrackingManager mTrackingManager;
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    @Inject
    IIdentity mIdentityInstance;
    private InstallPagesProposalActivity mActivity;
    private View mDashboardHeaderContainer;
    private ImageView mDashboardBackground;
    private TextView mLiveboxTitleView;
    private Button mContinueButton, mCancelButton;
    private TextView mLiveboxSubtitleView;
    private View mHeaderLayout;
    private ImageView mHeaderSettingsButton;
    private ImageView mHeaderLoginButton;

    // Lifecycle
    // --------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public InstallPagesProposalActivityFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.install_pages_proposal__fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Getting the views
        mDashboardHeaderContainer = view.findViewById(R.id.dashboard_header_container);
        mDashboardBackground = view.findViewById(R.id.dashboard_background);
        mLiveboxTitleView = view.findViewById(R.id.dashboard_title);
        mLiveboxSubtitleView = view.findViewById(R.id.dashboard_subtitle);
        mHeaderLayout = view.findViewById(R.id.installpages_proposal_header);
        mHeaderSettingsButton = view.findViewById(R.id.dashboard_header_menu_settings);
        mHeaderLoginButton = view.findViewById(R.id.dashboard_header_menu_login);
        mContinueButton = view.findViewById(R.id.installpages_proposal_button_add);
        mCancelButton = view.findViewById(R.id.installpages_proposal_button_skip);

        // Page tracking is sent on each view creation, so it fires again whenever the view is
        // rebuilt.
        mTrackingManager.track(TrackingPage.DASHBOARDMOBILITE_INSTALLATION_LB4_FIN);

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_LB4_FIN_CARREFOUR);
                    // Flags false and true keep the up button and make back in the installation
                    // pages end on the home page; finishing this activity removes the proposal
                    // from the back stack.
                    startActivity(InstallPagesActivity.getIntent(mActivity, false, true));
                    mActivity.finish();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    // Skip sends no tracking event, unlike continue.
                    mActivity.goToHomePage();
                }
            }
        });
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Checking the provided context
        try {
            // getActivity returns the host, so a host of another type fails the cast and is
            // rethrown with a clearer message; a null host casts to null and is caught by the
            // later null checks.
            mActivity = (InstallPagesProposalActivity) getActivity();
        } catch (ClassCastException cce) {
            throw new ClassCastException("Activity must extend InstallPagesProposalActivity");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // If activity is not null we can start the fragment
        if (mActivity != null) {
            mActivity.showScreenRef(SCREEN_REF);

            updateGui();

            // Updating dashboard background scale
            updateBackgroundImageScale();
        }
    }

    @Override
    public final void onDetach() {
        // Cleared before super.onDetach so late click callbacks or resumes find null and skip
        // their work instead of using a detached activity.
        mActivity = null;
        super.onDetach();
    }

    /**
     * Orientation or size changes alter the screen metrics and header size, so the background
     * scale is recomputed here.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Updating dashboard background scale
        updateBackgroundImageScale();
    }

    /**
     * Refresh UI data
     */
    private void updateGui() {
        Logger.v(LOG_TAG, "Refresh GUI");

        // Getting deactivated "login" button
        mHeaderLoginButton.setEnabled(false);
        // Both header buttons are disabled and their icons tinted with the 40 percent white color;
        // mutate gives the wrapped drawable its own state so the tint does not spread to other
        // users of the same resource.
        Drawable loginImg = AppCompatResources.getDrawable(mActivity, R.drawable.ic_login);
        if ((loginImg != null) && (getContext() != null)) {
            Drawable buttonImg = DrawableCompat.wrap(loginImg);
            DrawableCompat.setTint(buttonImg.mutate(), ContextCompat.getColor(getContext(), R.color.new_brand_white_40percent));
            mHeaderLoginButton.setImageDrawable(buttonImg);
        }

        // Getting deactivated "settings" button
        mHeaderSettingsButton.setEnabled(false);
        Drawable settingsImg = AppCompatResources.getDrawable(mActivity, R.drawable.ic_settings);
        if ((settingsImg != null) && (getContext() != null)) {
            Drawable buttonImg = DrawableCompat.wrap(settingsImg);
            DrawableCompat.setTint(buttonImg.mutate(), ContextCompat.getColor(getContext(), R.color.new_brand_white_40percent));
            mHeaderSettingsButton.setImageDrawable(buttonImg);
        }


        // Extract network information
        String ssid;
        //Prefer to use identity instance
        if (mIdentityInstance.getLiveboxInfo() != null) {
            // Box info from the identity instance is preferred; the else branch reads the
            // connectivity manager's SSID only when that info is null.
            ssid = mIdentityInstance.getLiveboxInfo().getSsid();
        } else {
            ssid = mConnectivityInstance.getSsid();
        }

        // Dashboard title
        String ssidDescription = "";
        // Example: SSID "Home" shows the title and gives the content description "Home, " followed
        // by the subtitle string; a null or empty SSID hides the title and the description is the
        // subtitle alone.
        if ((ssid != null) && (ssid.length() > 0)) {
            mLiveboxTitleView.setVisibility(View.VISIBLE);
            ssidDescription = ssid + ", ";
        } else {
            mLiveboxTitleView.setVisibility(View.GONE);
        }

        mLiveboxTitleView.setText(ssid);

        // Dashboard subtitle
        mLiveboxSubtitleView.setText(R.string.dashboard__livebox__title);
        ssidDescription += getResources().getString(R.string.dashboard__livebox__title);
        mHeaderLayout.setContentDescription(ssidDescription);
    }

    private void updateBackgroundImageScale() {
        // Scales the background to cover the target area: one uniform factor makes the image fill
        // both target sides, with the longer side overflowing.
        Matrix dashboardBKGndMatrix = mDashboardBackground.getImageMatrix();

        int screenWidth;
        int screenHeight;
        // Screen context
        if (mActivity.isRunningOnTablet()) {
            // On a tablet, fit the dashboard header's width and the screen's height
            screenWidth = mDashboardHeaderContainer.getWidth();
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        } else {
            // On a phone, fit the screen's width and the dashboard header's height
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = mDashboardHeaderContainer.getHeight();
        }

        int srcImageWidth = mDashboardBackground.getDrawable().getIntrinsicWidth();
        int srcImageHeight = mDashboardBackground.getDrawable().getIntrinsicHeight();
        float scale;

        // Cross-multiplied aspect test, true when the image is relatively wider than the target.
        // Example: a 1000x500 image on a 400x800 target gives 800000 > 200000, scale 800/500 =
        // 1.6, a 1600x800 image; a 500x1000 image on 800x400 gives 200000 < 800000, scale 800/500
        // = 1.6, an 800x1600 image.
        if ((srcImageWidth * screenHeight) > (srcImageHeight * screenWidth)) {
            scale = (float) screenHeight / (float) srcImageHeight;
        } else {
            scale = (float) screenWidth / (float) srcImageWidth;
        }

        // setScale replaces the whole matrix with a pure scale, dropping any earlier translation
        // or scale.
        dashboardBKGndMatrix.setScale(scale, scale);
        mDashboardBackground.setImageMatrix(dashboardBKGndMatrix);
    }

}
