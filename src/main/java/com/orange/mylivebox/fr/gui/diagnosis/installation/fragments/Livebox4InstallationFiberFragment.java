/*
 * Shows one step of a four-step fiber installation walkthrough, picked by an int index into the
 * private step enum. The static factory stores that index in the fragment arguments, and onCreate
 * copies it into mScreen. onViewCreated looks up the title, the three image views and the next
 * button. setUp dereferences those views, so it must run after onViewCreated; it chooses the
 * drawables and title for the step and loads them. startImageAnimation resets visibilities and
 * animates the arrow for the plugging steps, and only the final step wires the next button to send
 * a tracking event and open the first-install diagnosis.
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
 * One step of the Livebox 4 fiber installation flow. The step is picked by an int that indexes
 * InstallScreen.
 */
public final class Livebox4InstallationFiberFragment extends AbstractLiveboxInstallationFragment {
	/**
	 * Steps are addressed by ordinal, so the int given to getInstance is an index here: 2 selects
	 * SWITCH_LIVEBOX_ON. Reordering the constants changes which step each index shows.
	 */
	private enum InstallScreen {
		PLUG_LIVEBOX_1,
		PLUG_LIVEBOX_2,
		SWITCH_LIVEBOX_ON,
		WAIT_FOR_BOOT;
	}

	private static final String SCREEN_ARGUMENT = "screen_argument";

	/**
	 * Stays 0, the first step, when there are no arguments or the stored index is too large.
	 */
	private int mScreen = 0;

	private ImageView mImage1;
	private ImageView mImage2;
	private ImageView mImage3;
	private Button mButton;
	private TextView mScreenTitle;

	@Inject ITrackingManager mTrackingManager;

	/**
	 * The step travels as a plain int in the arguments Bundle, which the framework keeps when it
	 * recreates the fragment, so the same step is shown again.
	 */
	public static Livebox4InstallationFiberFragment getInstance(int screen) {
		Livebox4InstallationFiberFragment fragment = new Livebox4InstallationFiberFragment();
		Bundle args = new Bundle();
		args.putInt(SCREEN_ARGUMENT, screen);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Bundle.getInt returns 0 for a missing key, so a Bundle without this entry also
			// yields the first step.
			int tempScreen = getArguments().getInt(SCREEN_ARGUMENT);
			// An index at or beyond the step count is ignored and the default is kept; with four
			// steps, 4 leaves mScreen at 0.
			if (tempScreen < InstallScreen.values().length) {
				mScreen = tempScreen;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.livebox_installation_fiber_fragment, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mScreenTitle = (TextView) view.findViewById(R.id.install_screen_title);
		mImage1 = (ImageView) view.findViewById(R.id.install_image_1);
		mImage2 = (ImageView) view.findViewById(R.id.install_image_2);
		mImage3 = (ImageView) view.findViewById(R.id.install_image_3);
		mButton = (Button) view.findViewById(R.id.installation_button_next);
	}

	@Override
	public void setUp() {
		super.setUp();
		// Compute all values with the screen to get image resource
		int imgResource1 = 0;
		// Ids left at 0 mark slots the step does not use: the two PLUG steps leave the third image
		// at 0, and WAIT_FOR_BOOT leaves the second and third at 0.
		int imgResource2 = 0;
		int imgResource3 = 0;
		int titleResource = 0;
		switch (InstallScreen.values()[mScreen]){
			case PLUG_LIVEBOX_1:
				imgResource1 = R.drawable.b3_etap01_branchementalim;
				imgResource2 = R.drawable.b3_etap01_branchementalim_fleche;
				titleResource = R.string.install_livebox_play_4_title;
				break;
			case PLUG_LIVEBOX_2:
				imgResource1 = R.drawable.b2_etap01_alim;
				imgResource2 = R.drawable.b2_etap01_alim_fleche;
				titleResource = R.string.install_livebox_play_5_title;
				break;
			case SWITCH_LIVEBOX_ON:
				imgResource1 = R.drawable.b15_etap08_allumezlb4_3_4;
				imgResource2 = R.drawable.b15_etap08_allumezlb4_3_4_fleche;
				imgResource3 = R.drawable.b15_etap08_allumezlb4_off_3_4;
				titleResource = R.string.install_livebox_mib4_6_title;
				break;
			case WAIT_FOR_BOOT:
				imgResource1 = R.drawable.lb4_couv_v2;
				titleResource = R.string.install_livebox_4_plug_and_play_1;
				// Only the final step gets a click handler. The click is ignored while mActivity
				// is null; otherwise it records the end-of-install event before starting the
				// diagnosis activity.
				mButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mActivity != null) {
							mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_FINPP);
							mActivity.startFirstInstallDiagnosisActivity();
						}
					}
				});
				break;
			default:
				break;
		}
		// load image resource dynamically in imageview
		loadImageAsync(imgResource1, mImage1);
		loadImageAsync(imgResource2, mImage2);
		loadImageAsync(imgResource3, mImage3);

		// The title string is styled with the darker brand orange. The color is read from the
		// title view's own context.
		mScreenTitle.setText(VariousFormatter.generateStyledString(getResources().getString(titleResource) ,
						ContextCompat.getColor(mScreenTitle.getContext(), R.color.new_brand_orange_darker), true));

		// Only the final step forces its single image visible here; the other steps leave image
		// visibility to startImageAnimation.
		switch (InstallScreen.values()[mScreen]) {
			case WAIT_FOR_BOOT:
				mImage1.setVisibility(View.VISIBLE);
				break;
			default:
		}
	}

	/**
	 * Resets the first two images to visible and hides the third. For the three plugging steps it
	 * then animates the arrow in image 2 and hands image 3 to setPostVisible. The final step has
	 * no animation. Each reset is skipped when its view is null.
	 */
	public void startImageAnimation() {
		super.startImageAnimation();
		if (null != mImage1) {
			mImage1.setVisibility(View.VISIBLE);
		}
		if (null != mImage2) {
			mImage2.setVisibility(View.VISIBLE);
		}
		if (null != mImage3) {
			mImage3.setVisibility(View.INVISIBLE);
		}

		InstallScreen currentScreen = InstallScreen.values()[mScreen];
		switch (currentScreen){
			case PLUG_LIVEBOX_1:
			case PLUG_LIVEBOX_2:
			case SWITCH_LIVEBOX_ON:
				animateCaret(mImage2);
				setPostVisible(mImage3);
				break;
			case WAIT_FOR_BOOT:
			default:
				break;
		}
	}

}
