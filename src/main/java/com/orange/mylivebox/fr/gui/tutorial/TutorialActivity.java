/*
 * Shows a swipeable series of tutorial pages, choosing the new-install or the update page set from
 * a boolean read from the launching intent and kept in saved state across recreation. A tap or
 * onButtonClick advances one page; onButtonClick on the last page marks the first launch done,
 * forwards the injected configuration bundle to StartupActivity and finishes. Any pause also
 * finishes the activity.
 */
package com.orange.mylivebox.fr.gui.tutorial;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.startup.StartupActivity;
import com.orange.mylivebox.fr.gui.tutorial.adapters.NewInstallTutorialAdapter;
import com.orange.mylivebox.fr.gui.tutorial.adapters.UpdateTutorialAdapter;
import com.orange.mylivebox.fr.gui.widgets.GrdTabIndicator;
import com.orange.mylivebox.fr.process.FirstLaunchCheckManager;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * Tutorial displayed on the first install of the application or after an update
 */
public final class TutorialActivity extends FragmentActivity implements OnPageChangeListener {

	/**
	 * Key used both for the intent extra and for the saved-state entry, so onCreate reads the type
	 * the same way from either source.
	 */
	public static final String TUTORIAL_TYPE_PARAM = "com.orange.mylivebox.tutorial.type";

	public static final boolean TUTORIAL_FIRST_INSTALL = true;

	public static final boolean TURORIAL_UPDATE = false;

	@Inject
	GrdConfiguration mAppConfiguration;

	private ViewPager mViewPager;

	private GrdTabIndicator mTabIndicator;

	private GestureDetectorCompat mTapGestureDetector;

	/**
	 * Defaults to false, so a launch with no extra and no saved state shows the update tutorial.
	 */
	private boolean mIsFirstInstallTutorialType;

	/** Used for keeping track of first launch */
	@Inject
	FirstLaunchCheckManager mLaunchManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before anything uses mAppConfiguration or mLaunchManager, which
		// onButtonClick needs.
		Toothpick.inject(this, Toothpick.openScopes(getApplication()));

		// check extras
		if (this.getIntent().hasExtra(TUTORIAL_TYPE_PARAM)) {
			mIsFirstInstallTutorialType = this.getIntent().getBooleanExtra(TUTORIAL_TYPE_PARAM, false);
		}

		// check state
		if (savedInstanceState != null && savedInstanceState.containsKey(TUTORIAL_TYPE_PARAM)) {
			// Read after the intent, so a saved value overrides the extra when the activity is
			// recreated.
			mIsFirstInstallTutorialType = savedInstanceState.getBoolean(TUTORIAL_TYPE_PARAM);
		}

		setContentView(R.layout.tutorial_activity);
		mViewPager = findViewById(R.id.tutorial__tabviewpager);
		mTabIndicator = findViewById(R.id.tutorial_tabIndicator);

		// tap detection
		mTapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());

		mViewPager.setOnPageChangeListener(this);
		// Keeps up to three pages on each side of the current one alive instead of recreating
		// their fragments while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// let the gesture detector analyse the event
				mTapGestureDetector.onTouchEvent(event);
				// Returning false leaves the event to the ViewPager, so swipes still work while
				// the detector only watches for taps.
				return false;
			}
		});

		changeScreenOrientation();
		// Must run after setContentView and the flag lookups, since it uses both mViewPager and
		// the flag.
		initialiseTutorial();
	}

	public void initialiseTutorial() {
		if (mIsFirstInstallTutorialType) {
			NewInstallTutorialAdapter mPagerAdapter = new NewInstallTutorialAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mPagerAdapter);
			// The indicator count comes from the adapter's SCREEN_COUNT constant, not from
			// getCount, so the two must agree.
			mTabIndicator.setIndicatorsNumber(NewInstallTutorialAdapter.SCREEN_COUNT);
		} else {
			UpdateTutorialAdapter mPagerAdapter = new UpdateTutorialAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mPagerAdapter);
			mTabIndicator.setIndicatorsNumber(UpdateTutorialAdapter.SCREEN_COUNT);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tutorial type in first install or update tutorial
		outState.putBoolean(TUTORIAL_TYPE_PARAM, mIsFirstInstallTutorialType);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Not used
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Not used
	}

	@Override
	public void onPageSelected(int position) {
		mTabIndicator.setSelection(position);
	}

	/**
	 * Lock the screen orientation to portrait on phones.
	 */
	private void changeScreenOrientation() {
		if (isRunningOnPhone()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/**
	 * Callback called when we push on the button validate.
	 */
	public void onButtonClick() {
		int currentItem = mViewPager.getCurrentItem();
		// Advances unless on the last page: with 4 pages, item 2 moves to 3, while at 3 the test 3
		// < 3 fails and the tutorial ends; a null adapter also ends it.
		if (mViewPager.getAdapter() != null && currentItem < mViewPager.getAdapter().getCount() - 1) {
			mViewPager.setCurrentItem(currentItem + 1, true);
		} else {
			// First launch done
			mLaunchManager.notifyFirstLaunchDone();
			// Launch the startup activity
			Intent i = new Intent(TutorialActivity.this, StartupActivity.class);

			// Transmit configuration to startup activity
			Bundle bundle = new Bundle();
			bundle.putAll(mAppConfiguration.getBundle());
			i.putExtras(bundle);

			startActivity(i);
			// Removes the tutorial from the back stack, so going back from StartupActivity does
			// not return to it.
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means that leaving the app, or starting StartupActivity, ends
		// the tutorial instead of leaving it to resume.
		finish();
	}

	/**
	 * @return true if the current handset is a phone (smartphone, pda, etc.), false otherwise (tablet).
	 */
	public boolean isRunningOnPhone() {
		return getResources().getBoolean(R.bool.portrait_orientation);
	}

	/**
	 * Tap counterpart of onButtonClick, using the same last-page test but never finishing, so on
	 * the last page a tap does nothing.
	 */
	class TapGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			int currentItem = mViewPager.getCurrentItem();
			if (mViewPager.getAdapter() != null && currentItem < mViewPager.getAdapter().getCount() - 1) {
				mViewPager.setCurrentItem(currentItem + 1, true);
			}
			return true;
		}
	}
}
