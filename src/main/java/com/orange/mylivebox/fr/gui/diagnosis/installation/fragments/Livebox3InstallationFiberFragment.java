/*
 * Shows one step of a seven-step fiber installation walkthrough: a styled title over layered
 * images, with the second image animated as a caret on most steps. getInstance stores the step
 * index in the arguments, and onCreate reads it back into mScreen. onViewCreated caches the views,
 * then setUp picks the drawables and title for that step, so setUp has to run after onViewCreated.
 * startImageAnimation reveals the images afterwards. On the last step the next button records a
 * tracking event and opens the first-install diagnosis, using the tracking manager that the
 * Toothpick member injector fills in.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;

import javax.inject.Inject;

/**
 * One screen of the Livebox 3 fiber installation walkthrough. The screen is picked by its index
 * into InstallScreen, so the enum's declaration order is the order of the steps.
 */
public final class Livebox3InstallationFiberFragment extends AbstractLiveboxInstallationFragment {

    /**
     * Bundle key shared by getInstance and onCreate; both must use the same string, or the index
     * is not found and the first step is shown.
     */
    private static final String SCREEN_ARGUMENT = "screen_argument";
    /**
     * Index into InstallScreen.values(). It starts at 0, so a fragment created without arguments
     * shows the first step.
     */
    private int mScreen = 0;
    private TextView mScreenTitle;
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;

    private Button mButton;

    /**
     * Seven constants, so the valid indexes are 0 to 6. Adding or reordering constants changes
     * which screen each index opens.
     */
    private enum InstallScreen {
        UNPACK_LIVEBOX,
        PLUG_ONT_1,
        PLUG_ONT_2,
        PLUG_LIVEBOX_1,
        PLUG_LIVEBOX_2,
        SWITCH_LIVEBOX_ON,
        WAIT_FOR_BOOT
    }

    /**
     * Set by Livebox3InstallationFiberFragment__MemberInjector. The only reader is the last step's
     * click handler.
     */
    @Inject ITrackingManager mTrackingManager;

    /**
     * Creates a fragment for the step at the given index. The value is only stored in the
     * arguments here and is range-checked later in onCreate.
     */
    public static Livebox3InstallationFiberFragment getInstance(int screen) {
        Livebox3InstallationFiberFragment fragment = new Livebox3InstallationFiberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SCREEN_ARGUMENT, screen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is absent, so arguments without an index also fall back to
        // the first step.
        if (getArguments() != null) {
            int screen = getArguments().getInt(SCREEN_ARGUMENT);
            // An index past the end is ignored and mScreen keeps 0. For example, getInstance(7)
            // shows UNPACK_LIVEBOX, since only 0 to 6 exist.
            if (screen < InstallScreen.values().length) {
                mScreen = screen;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.livebox_installation_fiber_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScreenTitle = view.findViewById(R.id.install_screen_title);
        mImage1 = view.findViewById(R.id.install_image_1);
        mImage2 = view.findViewById(R.id.install_image_2);
        mImage3 = view.findViewById(R.id.install_image_3);
        mButton = view.findViewById(R.id.installation_button_next);
    }

    /**
     * Fills the layout for the current step. Each case sets image and title ids, image slots a
     * step leaves unset are passed on as 0, and the title is styled with the darker brand orange.
     * It reads the views cached in onViewCreated, so it must come after it.
     */
    @Override
    public void setUp() {
        super.setUp();
        int image1 = 0;
        int image2 = 0;
        int image3 = 0;
        int title = 0;

        switch (InstallScreen.values()[mScreen]) {
            case UNPACK_LIVEBOX:
                image1 = R.drawable.b16_animpack;
                title = R.string.install_livebox3_fiber_title_1;
                break;

            case PLUG_ONT_1:
                image1 = R.drawable.b17_step08_ethernet_fiberbox;
                image2 = R.drawable.b17_step08_ethernet_fiberbox_arrow;
                title = R.string.install_livebox3_fiber_title_2;
                break;

            case PLUG_ONT_2:
                image1 = R.drawable.b18_step08_ethernetlb;
                image2 = R.drawable.b18_step08_ethernetlb_arrow;
                title = R.string.install_livebox3_fiber_title_3;
                break;

            case PLUG_LIVEBOX_1:
                image1 = R.drawable.b19_step09_power_lb;
                image2 = R.drawable.b19_step09_power_lb_arrow;
                title = R.string.install_livebox_play_4_title;
                break;

            case PLUG_LIVEBOX_2:
                image1 = R.drawable.b2_etap01_alim;
                image2 = R.drawable.b2_etap01_alim_fleche;
                title = R.string.install_livebox_play_5_title;
                break;

            case SWITCH_LIVEBOX_ON:
                image1 = R.drawable.b21_step10_lb_start;
                image2 = R.drawable.b21_step10_lb_start_arrow;
                title = R.string.install_livebox3_fiber_title_6;
                break;

            case WAIT_FOR_BOOT:
                image1 = R.drawable.b22_step11_end;
                // Only the final step gets a click handler. The event is tracked before the
                // diagnosis activity starts, and a click does nothing while mActivity is null.
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity != null) {
                            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_FINPP);
                            mActivity.startFirstInstallDiagnosisActivity();
                        }
                    }
                });
                title = R.string.install_livebox_plug_and_play_1;
                break;
        }

        loadImageAsync(image1, mImage1);
        loadImageAsync(image2, mImage2);
        loadImageAsync(image3, mImage3);
        // Every case assigns title, so getString always receives an id set in the switch above.
        mScreenTitle.setText(VariousFormatter.generateStyledString(getResources().getString(title), ContextCompat.getColor(mScreenTitle.getContext(), R.color.new_brand_orange_darker), true));

        // The final step shows its first two images immediately instead of waiting for
        // startImageAnimation to reveal them.
        switch (InstallScreen.values()[mScreen]) {
            case WAIT_FOR_BOOT:
                mImage1.setVisibility(View.VISIBLE);
                mImage2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the first two images visible. On every step but the last it then animates the second
     * image as a caret; on the last step the second image is hidden again and handed to
     * setPostVisible instead.
     */
    @Override
    public void startImageAnimation() {
        super.startImageAnimation();
        mImage1.setVisibility(View.VISIBLE);
        mImage2.setVisibility(View.VISIBLE);
        switch (InstallScreen.values()[mScreen]) {
            case UNPACK_LIVEBOX:
            case PLUG_ONT_1:
            case PLUG_ONT_2:
            case PLUG_LIVEBOX_1:
            case PLUG_LIVEBOX_2:
            case SWITCH_LIVEBOX_ON:
                animateCaret(mImage2);
                break;
            case WAIT_FOR_BOOT:
                mImage2.setVisibility(View.INVISIBLE);
                setPostVisible(mImage2);
                break;
        }
    }


}
