/*
 * Shows the whole weekly schedule from the host activity in a GrdScheduleTable and lets the user
 * open one day for editing or submit the schedule. onCreateView configures the toolbar and takes
 * the activity's edited schedule. onViewCreated then finds the table, starts edition mode and
 * fills it. Tapping a day row stores the table's content back in the activity and replaces this
 * fragment with EditSchedulingDayFragment on the back stack; that editor writes its day into the
 * same shared schedule.
 */
package com.orange.mylivebox.fr.gui.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule;
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule;
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek;
import com.orange.liveboxmanager.business.datamodel.LiveboxScheduleFactory;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.widgets.GrdScheduleTable;
import com.orange.tools.logger.Logger;

public final class SchedulePhoneFragment extends AbstractToothpickFragment implements IScheduleFragment, AbstractGrdToothpickFragmentActivity.IOnToolbarListener {

    /**
     * Key of the member name argument, which is passed on to the day editor as PARAM_NAME.
     */
    public static final String ARGS_KEY_MEMBER_NAME = "name";

    private static final String LOG_TAG = SchedulePhoneFragment.class.getName();

	private GrdScheduleTable mScheduleDisplay = null;
    private AbstractGrdScheduleActivity mActivity;
    private ILiveboxSchedule mCurrentSchedule = null;
    private String mMemberName;

    @Override
    public void onToolbarValidIconClicked() {
        // Freezes the table and greys the icon before submitting, so a second tap cannot submit
        // the schedule again.
        enableGui(false);

        if (mActivity != null) {
            final ILiveboxSchedule newSchedule =
                (new LiveboxScheduleFactory()).createSchedule(false,
                                                              true,
                                                              mScheduleDisplay.getSchedule());

            // Submits through the activity's schedule method. The day-row path only updates the
            // edited copy.
            mActivity.schedule(newSchedule);
        }

    }

    @Override
    public void onToolbarNextButtonClicked() {
        // not used in this screen
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        try {
            mActivity = (AbstractGrdScheduleActivity) c;
        } catch (ClassCastException ex) {
            throw new ClassCastException(c.toString() + " must implement IScheduleActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and clear the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		// retain the instance across configuration changes
		setRetainInstance(true);
        if(mActivity!=null){
            // Configure action bar
            if(mActivity.getSupportActionBar() != null) {
                mActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.navbar_picto_croix);
                mActivity.getSupportActionBar().setHomeActionContentDescription(R.string.common_close);
            }
            mActivity.displayValidIconOnToolbar(true, this);
            // Starts disabled; updateEditionMode enables it through enableGui(true) once edition
            // mode has started.
            mActivity.enableValidIconOnToolbar(false);
            mActivity.displayNextButtonOnToolbar(false, null, null);
            if (mActivity.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
                mActivity.setTitle(R.string.wifi_scheduling__schedule_wifi__toolbar_title);
                ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef("W_02a");
            } else {
                mActivity.setTitle(R.string.ask_device_forbid_confirm__title);
                ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef("E_10a");
            }
            // Sent each time the view is created, including when the user returns from the day
            // editor.
            mActivity.sendCalendarShownTrackingEvent();
            // Reread on each view creation, so edits saved by EditSchedulingDayFragment appear
            // after its back stack pop.
            mCurrentSchedule = mActivity.getEditedSchedule();
        }
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.schedule_phone_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
		if (args != null) {
			// Read before any day row can be tapped, so launchScheduleDayFragment has the name to
			// pass on.
			mMemberName = args.getString(ARGS_KEY_MEMBER_NAME,"");
		}
        mScheduleDisplay = (GrdScheduleTable) view.findViewById(R.id.fragment_scheduling__days_list);

        // Edition mode is set up first, then the table is filled from the current schedule.
        updateEditionMode();
        updateDisplay();
    }

	@Override
	public void onDetach() {
		mActivity = null;
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		menu.clear();
	}

	/**
	 * Updates the displayed schedule table
	 * @param schedule schedule to set
	 */
	@Override
	public void setSchedule(ILiveboxSchedule schedule) {
		// A null is ignored and the previous schedule stays displayed.
		if (schedule != null) {
			mCurrentSchedule = schedule;
			updateDisplay();
		}
	}

	@Override
	public void enableGui(boolean enable) {
		if (null != mActivity) {
			mActivity.enableValidIconOnToolbar(enable);
		}
		if (enable) {
			if (mScheduleDisplay != null) mScheduleDisplay.unFreeze();
		} else {
			if (mScheduleDisplay != null) mScheduleDisplay.freeze();
		}
	}

	@Override
	public void updateEditionMode() {
		if (null != mActivity) {
			// runOnUiThread runs the task inline when called on the UI thread, as from
			// onViewCreated; from other threads it posts the task.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mScheduleDisplay.startEditionMode(new GrdScheduleTable.OnDayRowClickListener() {
						@Override
						public void onDayRowClicked(LiveboxDayOfWeek day) {

							if (mActivity != null) {
								// Saves the table's current content into the activity before
								// leaving, because the day editor starts from getEditedSchedule.
								ILiveboxSchedule newSchedule =
										(new LiveboxScheduleFactory()).createSchedule(false,
												true,
												mScheduleDisplay.getSchedule());

								mActivity.updateEditedSchedule(newSchedule);
							}


				            launchScheduleDayFragment(day);


						}
					});
					// Unfreezes the table and enables the valid icon only after the row listener
					// is installed.
					enableGui(true);
				}
			});
		}
	}

	private void updateDisplay() {
		if (mScheduleDisplay != null && mCurrentSchedule != null) {
			LiveboxDailySchedule dailySchedule = mCurrentSchedule.getDailySchedule();
			mScheduleDisplay.setSchedule(dailySchedule);
		} else {
			// Reached, for example, when no activity was attached during onCreateView, which
			// leaves mCurrentSchedule null.
			Logger.w(LOG_TAG, "Unable to update schedule display widget, as widget or schedule is null: "+mScheduleDisplay+" "+mCurrentSchedule);
		}
	}

	/**
	 * Opens the day edition fragment unless it is already shown
	 */
	private synchronized void launchScheduleDayFragment(LiveboxDayOfWeek day){
		FragmentManager fm = getFragmentManager();
		// The tag lookup stops a second editor from being stacked when a row is tapped again while
		// one is already shown.
		if (fm != null && fm.findFragmentByTag(EditSchedulingDayFragment.class.getName()) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			EditSchedulingDayFragment f = new EditSchedulingDayFragment();
			Bundle args = new Bundle();
			args.putSerializable(EditSchedulingDayFragment.PARAM_DAY, day);
			// Stored with putSerializable but read with getString by the editor; a String value is
			// found either way.
			args.putSerializable(EditSchedulingDayFragment.PARAM_NAME, mMemberName);
			f.setArguments(args);
			// Replaces this fragment inside schedule_content and records the step, so the editor's
			// popBackStack brings this screen back.
			ft.replace(R.id.schedule_content, f, EditSchedulingDayFragment.class.getName());
			ft.addToBackStack(EditSchedulingDayFragment.class.getName());
			ft.commit();
		}
	}
}
