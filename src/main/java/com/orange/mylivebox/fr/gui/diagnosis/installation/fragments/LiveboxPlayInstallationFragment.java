/*
 * Shows one step of a seven-step DSL-filter installation walkthrough, whose images, title and
 * button visibility come from LiveboxPlayInstallScreens. A step travels as its ordinal in the
 * arguments, and onCreate turns it back into an enum value. The image views are bound in
 * onCreateView and the title, step-number and button views in onViewCreated. onActivityCreated
 * then loads the step's content. setUp and startImageAnimation adjust image visibility and start
 * the step's arrow or scroll animation.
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
 * Livebox play installation screens
 */
public final class LiveboxPlayInstallationFragment extends AbstractLiveboxInstallationFragment {

    private static final String SCREEN_ARGUMENT = "screen_argument";

    /**
     * The first step is used when there are no arguments or the index is out of range.
     */
    private LiveboxPlayInstallScreens mScreen = LiveboxPlayInstallScreens.ETHERNET_FILTER;

    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private ImageView mImage4;
    private TextView mScreenTitle;
    private TextView mScreenNumber;
    private View mNextButton;

    @Inject ITrackingManager mTrackingManager;

    /**
     * Stores the ordinal, so the enum's declaration order defines what each stored int means.
     */
    public static LiveboxPlayInstallationFragment getInstance(LiveboxPlayInstallScreens screen) {
        LiveboxPlayInstallationFragment fragment = new LiveboxPlayInstallationFragment();
        Bundle args = new Bundle();
        args.putInt(SCREEN_ARGUMENT, screen.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes a raw step index, which onCreate checks against the enum size.
     */
    public static LiveboxPlayInstallationFragment getInstance(int screen) {
		LiveboxPlayInstallationFragment fragment = new LiveboxPlayInstallationFragment();
		Bundle args = new Bundle();
		args.putInt(SCREEN_ARGUMENT, screen);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int tempScreen = getArguments().getInt(SCREEN_ARGUMENT);
            // An index of 7 or more is ignored and the default first step is kept.
            if (tempScreen < LiveboxPlayInstallScreens.values().length) {
                mScreen = LiveboxPlayInstallScreens.values()[tempScreen];
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.livebox_installation_fragment, container, false);
        mImage1 = (ImageView) rootView.findViewById(R.id.install_image_1);
        mImage2 = (ImageView) rootView.findViewById(R.id.install_image_2);
		mImage3 = (ImageView) rootView.findViewById(R.id.install_image_3);
        mImage4 = (ImageView) rootView.findViewById(R.id.install_image_4);
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScreenNumber = (TextView) view.findViewById(R.id.install_screen_number);
        mScreenTitle = (TextView) view.findViewById(R.id.install_screen_title);
        mNextButton = view.findViewById(R.id.installation_button_next);
    }

	/**
	 * Runs after onViewCreated, so the views used here are already bound. The click handler is set
	 * on every step, but the button area is shown only where the step's visibility is VISIBLE,
	 * which is WAIT_FOR_BOOT alone.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_FINPP);
				mActivity.startFirstInstallDiagnosisActivity();
			}
		});
		// Compute all values with the screen to get image resource

		int imgResource1 = mScreen.getmImage1();
		int imgResource2 = mScreen.getmImage2();
		int imgResource3 = mScreen.getmImage3();
		int imgResource4 = mScreen.getmImage4();
		int titleResource = mScreen.getResTitle();

		// load image resource dynamically in imageview
		loadImageAsync(imgResource1, mImage1);
		loadImageAsync(imgResource2, mImage2);
		loadImageAsync(imgResource3, mImage3);
		loadImageAsync(imgResource4, mImage4);

		// The number shown is ordinal + 1, so PLUG_FILTER (ordinal 1) displays "2".
		mScreenNumber.setText(String.valueOf(mScreen.ordinal() + 1));
		mScreenTitle.setText(VariousFormatter.generateStyledString(getResources().getString(titleResource),
						ContextCompat.getColor(mScreenTitle.getContext(), R.color.new_brand_orange_darker), true));

		// mButtonsLayout is inherited. Its visibility comes straight from the step, GONE for every
		// step except the last.
		mButtonsLayout.setVisibility(mScreen.getNextButtonVisibility());
	}

    @Override
	public void startImageAnimation() {
		super.startImageAnimation();
		if (null != mImage1) {
			mImage1.setVisibility(View.VISIBLE);
		}
		if (null != mImage2) {
			mImage2.setVisibility(View.INVISIBLE);
		}
		if (null != mImage3) {
			mImage3.setVisibility(View.VISIBLE);
		}
        if (null != mImage4) {
            mImage4.setVisibility(View.VISIBLE);
        }

        switch (mScreen) {
            case ETHERNET_FILTER:
			case PLUG_FILTER:
            case FILTER_LIVEBOX:
            case PLUG_LIVEBOX_1:
			case PLUG_LIVEBOX_2:
				animateCaret(mImage2);
				break;
			case SWITCH_LIVEBOX_ON:
                animateCaret(mImage3);
                break;
            case WAIT_FOR_BOOT:
				animateScrollText(mImage2);
                break;
            default:
                break;
        }
    }

	@Override
	public void setUp() {
		super.setUp();
		switch (mScreen) {
			case SWITCH_LIVEBOX_ON:
				mImage3.setVisibility(View.INVISIBLE);
				break;
			case WAIT_FOR_BOOT:
				mImage1.setVisibility(View.VISIBLE);
				mImage2.setVisibility(View.VISIBLE);
				mImage3.setVisibility(View.VISIBLE);
				mImage4.setVisibility(View.VISIBLE);
				break;
			default:
		}
	}
}
