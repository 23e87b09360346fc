/*
 * Shows one step of a seven-step DSL installation walkthrough: a step number, a styled title and
 * three layered images, with one image animated as a caret on most steps. The step index goes from
 * getInstance through the arguments into mScreen in onCreate. onViewCreated caches the views, and
 * setUp, which must come after it, picks the drawables and title and writes the 1-based step
 * number. On the last step the next button records a tracking event and opens the first-install
 * diagnosis. startImageAnimation reveals all three images and drives the caret; the tracking
 * manager comes from the Toothpick member injector.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;

import javax.inject.Inject;

/**
 * One screen of the Livebox 4 DSL installation walkthrough, chosen by index into
 * InstallScreen. The enum order is the step order.
 */
public final class Livebox4InstallationDSLFragment extends AbstractLiveboxInstallationFragment {

    /**
     * Bundle key written by getInstance and read back by onCreate.
     */
    private static final String SCREEN_ARGUMENT = "screen_argument";
    private int mScreen = 0;
    private TextView mScreenNumber;
    private TextView mScreenTitle;
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;

    /**
     * Typed as a plain View, since the only thing set on it is a click listener.
     */
    protected View mNextButton;

    /**
     * Set by Livebox4InstallationDSLFragment__MemberInjector and read only in the last step's
     * click handler.
     */
    @Inject ITrackingManager mTrackingManager;

    private enum InstallScreen {
        ETHERNET_FILTER,
        PLUG_FILTER,
        FILTER_LIVEBOX,
        PLUG_LIVEBOX_1,
        PLUG_LIVEBOX_2,
        SWITCH_LIVEBOX_ON,
        WAIT_FOR_BOOT
    }

    public static Livebox4InstallationDSLFragment getInstance(int screen) {
        Livebox4InstallationDSLFragment fragment = new Livebox4InstallationDSLFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SCREEN_ARGUMENT, screen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int screen = getArguments().getInt(SCREEN_ARGUMENT);
            // With seven constants, an index of 7 or more is dropped and step 0 is shown. A
            // missing key reads as 0 too.
            if (screen < InstallScreen.values().length) {
                mScreen = screen;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.livebox_installation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScreenNumber = view.findViewById(R.id.install_screen_number);
        mScreenTitle = view.findViewById(R.id.install_screen_title);
        mImage1 = view.findViewById(R.id.install_image_1);
        mImage2 = view.findViewById(R.id.install_image_2);
        mImage3 = view.findViewById(R.id.install_image_3);
        mNextButton = view.findViewById(R.id.installation_button_next);
    }

    @Override
    public void setUp() {
        super.setUp();
        // Starts as the cable drawable, which ETHERNET_FILTER keeps because it is the only named
        // step that does not replace image1.
        int image1 = R.drawable.install_play_1_cable;
        int image2 = 0;
        int image3 = 0;
        int title;

        switch (InstallScreen.values()[mScreen]) {
            case ETHERNET_FILTER:
                image2 = R.drawable.install_mib4_1_caret;
                image3 = R.drawable.install_mib4_1_filtre;
                title = R.string.install_livebox_mib4_1_title;
                break;

            case PLUG_FILTER:
                image1 = R.drawable.install_play_2_plug;
                image2 = R.drawable.install_play_2_caret;
                image3 = R.drawable.install_mib4_2_filtre;
                title = R.string.install_livebox_play_2_title;
                break;

            case FILTER_LIVEBOX:
                image1 = R.drawable.install_mib4_3_livebox;
                image2 = R.drawable.install_mib4_3_caret;
                image3 = R.drawable.install_mib4_3_cable;
                title = R.string.install_livebox_mib4_3_title;
                break;

            case PLUG_LIVEBOX_1:
                image1 = R.drawable.install_mib4_4_livebox;
                image2 = R.drawable.install_mib4_4_caret;
                image3 = R.drawable.install_mib4_4_cable;
                title = R.string.install_livebox_play_4_title;
                break;

            case PLUG_LIVEBOX_2:
                image1 = R.drawable.install_play_5_plug;
                image2 = R.drawable.install_play_5_caret;
                image3 = R.drawable.install_play_5_bloc;
                title = R.string.install_livebox_play_5_title;
                break;

            case SWITCH_LIVEBOX_ON:
                image1 = R.drawable.install_mib4_6_livebox;
                image2 = R.drawable.install_mib4_6_livebox_on;
                image3 = R.drawable.install_mib4_6_caret;
                title = R.string.install_livebox_mib4_6_title;
                break;

            case WAIT_FOR_BOOT:
                image1 = R.drawable.lb4_couv_v2;
                // Only the last step gets a click handler. It tracks the end-of-installation event
                // before starting the diagnosis activity, and it does nothing while mActivity is
                // null.
                mNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity != null) {
                            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_FINPP);
                            mActivity.startFirstInstallDiagnosisActivity();
                        }
                    }
                });
                title = R.string.install_livebox_4_plug_and_play_1;
                break;

            // Java does not treat the seven named cases as covering the enum, so this branch is
            // what makes title definitely assigned on every path.
            default:
                title = R.string.install_livebox_play_1_title;
                image2 = R.drawable.install_play_1_caret;
                image3 = R.drawable.install_play_1_filtre;
        }

        loadImageAsync(image1, mImage1);
        loadImageAsync(image2, mImage2);
        loadImageAsync(image3, mImage3);
        // Shown 1-based: index 0 (ETHERNET_FILTER) displays 1 and index 6 (WAIT_FOR_BOOT) displays
        // 7.
        mScreenNumber.setText(String.valueOf(mScreen+1));
        mScreenTitle.setText(VariousFormatter.generateStyledString(getResources().getString(title), ContextCompat.getColor(mScreenTitle.getContext(), R.color.new_brand_orange_darker), true));

        // SWITCH_LIVEBOX_ON shows its third image right away, and WAIT_FOR_BOOT shows all three,
        // without waiting for startImageAnimation.
        switch (InstallScreen.values()[mScreen]) {
            case SWITCH_LIVEBOX_ON:
                mImage3.setVisibility(View.VISIBLE);
                break;

            case WAIT_FOR_BOOT:
                mImage1.setVisibility(View.VISIBLE);
                mImage2.setVisibility(View.VISIBLE);
                mImage3.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Reveals all three images, null-checking each. It then animates the second image as a caret
     * on the first five steps. On SWITCH_LIVEBOX_ON the caret is the third image and the second is
     * passed to setPostInvisible, and the last step gets no animation.
     */
    @Override
    public void startImageAnimation() {
        super.startImageAnimation();
        if (mImage1 != null) {
            mImage1.setVisibility(View.VISIBLE);
        }
        if (mImage2 != null) {
            mImage2.setVisibility(View.VISIBLE);
        }
        if (mImage3 != null) {
            mImage3.setVisibility(View.VISIBLE);
        }
        switch (InstallScreen.values()[mScreen]) {
            case ETHERNET_FILTER:
            case PLUG_FILTER:
            case FILTER_LIVEBOX:
            case PLUG_LIVEBOX_1:
            case PLUG_LIVEBOX_2:
                animateCaret(mImage2);
                break;

            case SWITCH_LIVEBOX_ON:
                animateCaret(mImage3);
                setPostInvisible(mImage2);
                break;

            default:
                break;
        }
    }

}
