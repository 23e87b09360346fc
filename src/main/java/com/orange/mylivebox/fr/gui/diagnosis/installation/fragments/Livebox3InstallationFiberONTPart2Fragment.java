/*
 * Shows one of two fiber adapter steps in the layout the main fiber walkthrough also uses: a
 * styled title over two images. The step index travels from getInstance through the arguments into
 * mScreen in onCreate. onViewCreated caches the views and setUp fills them in, so setUp must run
 * after onViewCreated. Only the second step shows the next button, whose click tells the host
 * activity to continue. startImageAnimation then animates the first step's caret, or on the second
 * step hides the second image and passes it to setPostVisible.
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
import com.orange.mylivebox.fr.gui.diagnosis.installation.AbstractInstallationWithMacroStepsActivity;

public final class Livebox3InstallationFiberONTPart2Fragment extends AbstractLiveboxInstallationFragment {
    private static final String SCREEN_ARGUMENT = "screen_argument";

    private int mScreen = 0;
    private TextView mTitle;
    private ImageView mImage1;
    private ImageView mImage2;
    private Button mButton;

    /**
     * Public, with two constants, so the valid indexes are 0 and 1.
     */
    public enum InstallScreen {
        ADAPTER_1,
        ADAPTER_2
    }

    public static Livebox3InstallationFiberONTPart2Fragment getInstance(int screen) {
        Livebox3InstallationFiberONTPart2Fragment fragment = new Livebox3InstallationFiberONTPart2Fragment();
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
            // An index of 2 or more is ignored and the fragment shows ADAPTER_1. A missing key
            // reads as 0 and leads to the same step.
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

        mTitle = view.findViewById(R.id.install_screen_title);
        mImage1 = view.findViewById(R.id.install_image_1);
        mImage2 = view.findViewById(R.id.install_image_2);
        mButton = view.findViewById(R.id.installation_button_next);
    }

    @Override
    public void setUp() {
        super.setUp();
        int image1 = 0;
        int image2 = 0;
        // Stays 0 unless a step sets a button label, and setUp uses that 0 to decide whether to
        // touch the button at all.
        int button = 0;
        int title = 0;

        switch (InstallScreen.values()[mScreen]) {
            case ADAPTER_1:
                image1 = R.drawable.b14_step07_startbox;
                image2 = R.drawable.b14_step07_startbox_arrow;
                title = R.string.install_livebox3_fiber_adapter_step7_title;
                break;
            case ADAPTER_2:
                button = R.string.install_livebox4_fiber_adapter_step5_button;
                image1 = R.drawable.b15_step07_indicator_light;
                image2 = R.drawable.b15_step07_indicator_light_on;
                title = R.string.install_livebox3_fiber_adapter_step8_title;
                break;
        }

        mTitle.setText(VariousFormatter.generateStyledString(getResources().getString(title), ContextCompat.getColor(mTitle.getContext(), R.color.new_brand_orange_darker), true));
        loadImageAsync(image1, mImage1);
        loadImageAsync(image2, mImage2);

        // Only ADAPTER_2 sets a label, so on ADAPTER_1 the button is not made visible, labelled or
        // given a listener here.
        if (button > 0) {
            mButton.setVisibility(View.VISIBLE);
            showButtons();
            mButton.setText(button);
            // The host activity must be an AbstractInstallationWithMacroStepsActivity, or the cast
            // in this handler throws ClassCastException on click.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbstractInstallationWithMacroStepsActivity) getActivity()).onContinueButtonClicked();
                }
            });
        }
    }

    /**
     * Reveals the first image. On ADAPTER_1 it then shows the second image and animates it as a
     * caret. On ADAPTER_2 it hides the second image and passes it to setPostVisible.
     */
    @Override
    public void startImageAnimation() {
        super.startImageAnimation();
        if (mImage1 != null) {
            mImage1.setVisibility(View.VISIBLE);
        }
        switch (InstallScreen.values()[mScreen]) {
            case ADAPTER_1:
                if (mImage2 != null) {
                    mImage2.setVisibility(View.VISIBLE);
                }
                animateCaret(mImage2);
                break;

            case ADAPTER_2:
                if (mImage2 != null) {
                    mImage2.setVisibility(View.INVISIBLE);
                }
                setPostVisible(mImage2);
                break;
        }
    }

}
