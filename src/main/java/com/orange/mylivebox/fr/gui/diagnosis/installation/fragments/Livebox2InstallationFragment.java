/*
 * One page of the seven-step Livebox 2 installation guide. The screen comes from an index in the
 * fragment arguments, read in onCreate, and the enum's order gives both the page order and the
 * displayed step number. onCreateView and onViewCreated find the image slots and the texts. The
 * base onStart then calls setUp to load up to three drawables and a styled title, and 200 ms later
 * startImageAnimation shows the images and animates the second slot. The next button passes
 * control to the host activity's first-install diagnosis.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;

public final class Livebox2InstallationFragment extends AbstractLiveboxInstallationFragment {

    /**
     * Bundle key holding the screen ordinal, written by getInstance and read in onCreate.
     */
    private static final String SCREEN_ARGUMENT = "screen_argument";

    /**
     * Four image slots from the shared layout; setUp fills them per screen and never loads the
     * fourth.
     */
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private ImageView mImage4;
    private TextView mScreenNumber;
    private TextView mScreenTitle;
    private View mNextButton;

    /**
     * Declaration order matters: ordinals are the pager positions and, plus one, the displayed
     * step number, and the adapter's count of 7 matches these seven values.
     */
    private enum InstallLivebox2Screen {
        ETHERNET_FILTER,
        PLUG_FILTER,
        FILTER_LIVEBOX,
        PLUG_LIVEBOX_1,
        PLUG_LIVEBOX_2,
        SWITCH_LIVEBOX_ON,
        WAIT_FOR_BOOT
    }

    /**
     * Default kept when the arguments are missing or the index is too large.
     */
    private InstallLivebox2Screen mScreen = InstallLivebox2Screen.ETHERNET_FILTER;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as 0, and an index of 7 or more keeps the default: 9 stays
            // ETHERNET_FILTER, while 4 selects PLUG_LIVEBOX_2.
            int requestedScreen = args.getInt(SCREEN_ARGUMENT);
            if (requestedScreen < InstallLivebox2Screen.values().length) {
                this.mScreen = InstallLivebox2Screen.values()[requestedScreen];
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass call first finds the shared header and buttons.
        super.onViewCreated(view, savedInstanceState);
        this.mScreenNumber = view.findViewById(R.id.install_screen_number);
        this.mScreenTitle = view.findViewById(R.id.install_screen_title);
        this.mNextButton = view.findViewById(R.id.installation_button_next);
    }

    /**
     * Hides every image when the page leaves the resumed state, as happens to swiped-away pages
     * under the adapter's resume-only-current behaviour; only startImageAnimation shows them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mImage1.setVisibility(View.INVISIBLE);
        mImage2.setVisibility(View.INVISIBLE);
        mImage3.setVisibility(View.INVISIBLE);
        mImage4.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on mActivity, which is set only when the host is an
        // AbstractInstallLiveboxActivity.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startFirstInstallDiagnosisActivity();
            }
        });
    }

    @Override
    public void startImageAnimation() {
        super.startImageAnimation();
        // Slot two stays INVISIBLE; a ViewGroup still draws a child while it has an animation, so
        // the caret or light appears only through the fade.
        mImage1.setVisibility(View.VISIBLE);
        mImage2.setVisibility(View.INVISIBLE);
        mImage3.setVisibility(View.VISIBLE);
        mImage4.setVisibility(View.VISIBLE);

        // Every screen except WAIT_FOR_BOOT gets the delayed endless caret fade; WAIT_FOR_BOOT
        // blinks at once.
        switch (mScreen) {
            case ETHERNET_FILTER:
                animateCaret(mImage2);
                break;
            case PLUG_FILTER:
                animateCaret(mImage2);
                break;
            case FILTER_LIVEBOX:
                animateCaret(mImage2);
                break;
            case PLUG_LIVEBOX_1:
                animateCaret(mImage2);
                break;
            case PLUG_LIVEBOX_2:
                animateCaret(mImage2);
                break;
            case SWITCH_LIVEBOX_ON:

                animateCaret(mImage2);
                break;
            case WAIT_FOR_BOOT:
                animateBlink(mImage2);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUp() {
        super.setUp();
        // Kept only if the switch reaches default, because each of the seven screens overrides it.
        int screenTitle = R.string.install_livebox_play_1_title;
        // Zero means the slot is left unloaded, since loadImageAsync skips 0; image4 is never
        // assigned, and the last two screens leave image3 at 0.
        int image1 = 0;
        int image2 = 0;
        int image3 = 0;
        int image4 = 0;


        switch (mScreen) {
            case ETHERNET_FILTER:
                // The first two screens reuse the Play installation drawables.
                image1 = R.drawable.install_play_1_cable;
                image2 = R.drawable.install_play_1_caret;
                image3 = R.drawable.install_play_1_filtre;
                screenTitle = R.string.install_livebox_2_1_title;
                break;
            case PLUG_FILTER:
                image1 = R.drawable.install_play_2_plug;
                image2 = R.drawable.install_play_2_caret;
                image3 = R.drawable.install_play_2_filtre;
                screenTitle = R.string.install_livebox_2_2_title;
                break;
            case FILTER_LIVEBOX:
                image1 = R.drawable.install_2_3_livebox;
                image2 = R.drawable.install_2_3_caret;
                image3 = R.drawable.install_2_3_cable;
                screenTitle = R.string.install_livebox_2_3_title;
                break;
            case PLUG_LIVEBOX_1:
                image1 = R.drawable.install_2_4_livebox;
                image2 = R.drawable.install_2_4_caret;
                image3 = R.drawable.install_2_4_cable;
                screenTitle = R.string.install_livebox_2_4_title;
                break;
            case PLUG_LIVEBOX_2:
                image1 = R.drawable.install_2_5_plug;
                image2 = R.drawable.install_2_5_caret;
                image3 = R.drawable.install_2_5_bloc;
                screenTitle = R.string.install_livebox_2_5_title;
                break;
            case SWITCH_LIVEBOX_ON:
                image1 = R.drawable.install_2_6_livebox;
                image2 = R.drawable.install_2_6_caret;
                screenTitle = R.string.install_livebox_2_6_title;
                break;
            case WAIT_FOR_BOOT:
                image1 = R.drawable.install_2_7_livebox;
                image2 = R.drawable.install_2_7_light;
                screenTitle = R.string.install_livebox_2_7_title;
                break;
            default:
                break;
        }


        loadImageAsync(image1, mImage1);
        loadImageAsync(image2, mImage2);
        loadImageAsync(image3, mImage3);
        loadImageAsync(image4, mImage4);


        // The displayed number is the ordinal plus one, so PLUG_LIVEBOX_1 shows "4".
        this.mScreenNumber.setText(String.valueOf(mScreen.ordinal() + 1));
        this.mScreenTitle.setText(VariousFormatter.generateStyledString(getResources().getString(screenTitle), ContextCompat.getColor(mScreenTitle.getContext(), R.color.new_brand_orange_darker), true));

        // Hides the caret before the delayed animation so it appears only through the fade;
        // WAIT_FOR_BOOT instead forces slot one visible and leaves slot two as it was.
        switch (mScreen) {
            case ETHERNET_FILTER:
                mImage2.setVisibility(View.INVISIBLE);
                break;
            case PLUG_FILTER:
                mImage2.setVisibility(View.INVISIBLE);
                break;
            case FILTER_LIVEBOX:
                mImage2.setVisibility(View.INVISIBLE);
                break;
            case PLUG_LIVEBOX_1:
                mImage2.setVisibility(View.INVISIBLE);
                break;
            case PLUG_LIVEBOX_2:
                mImage2.setVisibility(View.INVISIBLE);
                break;
            case SWITCH_LIVEBOX_ON:
                mImage2.setVisibility(View.INVISIBLE);
                break;
            case WAIT_FOR_BOOT:
                mImage1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The image slots are bound here so that setUp and onPause can use them once the view
        // exists.
        final View view = inflater.inflate(R.layout.livebox_installation_fragment, container, false);

        mImage1 = view.findViewById(R.id.install_image_one);
        mImage2 = view.findViewById(R.id.install_image_two);
        mImage3 = view.findViewById(R.id.install_image_3);
        mImage4 = view.findViewById(R.id.install_image_4);

        return view;
    }

    /**
     * Stores the enum ordinal, so it gives the same result as the int overload.
     */
    public static Livebox2InstallationFragment getInstance(InstallLivebox2Screen parScreen) {
        Livebox2InstallationFragment fragment = new Livebox2InstallationFragment();
        Bundle args = new Bundle();
        args.putInt(SCREEN_ARGUMENT, parScreen.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by the pager with its position; the index is stored as is and checked only in
     * onCreate, so 6 opens WAIT_FOR_BOOT.
     */
    public static Livebox2InstallationFragment getInstance(int parScreenIndex) {
        Livebox2InstallationFragment fragment = new Livebox2InstallationFragment();
        Bundle args = new Bundle();
        args.putInt(SCREEN_ARGUMENT, parScreenIndex);
        fragment.setArguments(args);
        return fragment;
    }
}
