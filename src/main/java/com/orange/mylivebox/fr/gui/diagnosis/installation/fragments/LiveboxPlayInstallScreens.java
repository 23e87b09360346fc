/*
 * Lists, in display order, the seven steps of a DSL-filter installation walkthrough. Each step
 * holds up to four drawable ids, a title string id and the visibility of the next-button area.
 * LiveboxPlayInstallationFragment reads these through the getters, passes ordinal() as the step's
 * int argument and shows ordinal() + 1 as the step number. Reordering constants changes both the
 * index mapping and the numbers shown.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import android.view.View;

import com.orange.mylivebox.fr.R;

/**
 * Enum representing one screen in the Livebox Play installation flow
 */
public enum LiveboxPlayInstallScreens {

	/**
	 * Constructor order is image1, image2, image3, image4, title, visibility. A 0 image id marks
	 * an unused slot, and every step leaves the fourth image at 0.
	 */
	ETHERNET_FILTER(R.drawable.install_play_1_cable,
			R.drawable.install_play_1_caret,
			R.drawable.install_play_1_filtre,
			0,
			R.string.install_livebox_play_1_title, View.GONE),

    PLUG_FILTER(R.drawable.install_play_2_plug,
			R.drawable.install_play_2_caret,
			R.drawable.install_play_2_filtre,
            0,
			R.string.install_livebox_play_2_title, View.GONE),

    FILTER_LIVEBOX(R.drawable.install_play_3_livebox,
			R.drawable.install_play_3_caret,
			R.drawable.install_play_3_cable,
            0,
            R.string.install_livebox_play_3_title, View.GONE),

	PLUG_LIVEBOX_1(R.drawable.install_play_4_livebox,
			R.drawable.install_play_4_caret,
			R.drawable.install_play_4_cable,
            0,
			R.string.install_livebox_play_4_title, View.GONE),

	PLUG_LIVEBOX_2(R.drawable.install_play_5_plug,
			R.drawable.install_play_5_caret,
			R.drawable.install_play_5_bloc,
            0,
            R.string.install_livebox_play_5_title, View.GONE),

	/**
	 * Here the arrow is the third image rather than the second, which is why the fragment animates
	 * and hides image 3 for this step.
	 */
	SWITCH_LIVEBOX_ON(R.drawable.install_play_6_livebox,
			R.drawable.install_play_6_livebox_on,
			R.drawable.install_play_6_caret,
            0,
            R.string.install_livebox_play_6_title, View.GONE),

    /**
     * This is the only step that shows the next-button area. It has a single image, and images 2
     * to 4 are 0.
     */
    WAIT_FOR_BOOT(R.drawable.b22_step11_end,
            0,
            0,
            0,
            R.string.install_livebox_plug_and_play_1, View.VISIBLE);

    /**
     * Drawable resource ids for the four image slots, with 0 meaning none.
     */
    private final int mImage1;
    private final int mImage2;
	private final int mImage3;
    private final int mImage4;
    private final int mResTitle;
	/**
	 * Holds a View visibility constant (GONE or VISIBLE), applied directly with setVisibility.
	 */
	private final int mNextButtonVisibility;

    public int getmImage1() {
        return mImage1;
    }

    public int getmImage2() {
        return mImage2;
    }

	public int getmImage3() {
		return mImage3;
	}

    public int getmImage4() {
        return mImage4;
    }

    public int getResTitle() {
        return mResTitle;
    }

	public int getNextButtonVisibility() {
		return mNextButtonVisibility;
	}

    LiveboxPlayInstallScreens(int image1, int image2, int image3, int image4, int title,
							  int nextButtonVisibility) {
        this.mImage1 = image1;
        this.mImage2 = image2;
        this.mImage3 = image3;
        this.mImage4 = image4;
        this.mResTitle = title;
		this.mNextButtonVisibility = nextButtonVisibility;
    }
}
