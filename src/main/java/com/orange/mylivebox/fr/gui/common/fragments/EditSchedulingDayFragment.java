/*
 * Lets the user edit one day of the schedule held by the hosting schedule activity. The day and a
 * member name come in as arguments. onCreateView reads them along with the activity's edited
 * schedule, and onViewCreated sets the title from the day, configures the toolbar and loads that
 * day into a ScheduleDayEditLayout. Pressing the valid toolbar icon freezes the editor and wraps
 * the layout's schedule in a new schedule. It then hands that schedule back through
 * updateEditedSchedule and pops this fragment off the back stack.
 */
package com.orange.mylivebox.fr.gui.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule;
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek;
import com.orange.liveboxmanager.business.datamodel.LiveboxScheduleFactory;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.widgets.ScheduleDayEditLayout;

/**
 * Fragment to edit a day schedule.
 */
public final class EditSchedulingDayFragment extends AbstractToothpickFragment
    implements AbstractGrdToothpickFragmentActivity.IOnToolbarListener {

    private static final String LOG_TAG = EditSchedulingDayFragment.class.getName();

    /**
     * Assigned only in onViewCreated, and enableGUI uses it without a null check, so the valid
     * icon must not fire before the view exists.
     */
    private ScheduleDayEditLayout mScheduleDisplay = null;
    private TextView mTitleView;
    private TextView mWarn1View;
    private TextView mWarn2View;

    private AbstractGrdScheduleActivity mActivity;

    private ILiveboxSchedule mCurrentSchedule = null;
    /**
     * Either set through setDay or read from PARAM_DAY. When arguments exist, onCreateView
     * overwrites any value set through setDay, and onViewCreated calls ordinal() on it, so it must
     * be non-null by then.
     */
    private LiveboxDayOfWeek  mParDay = null;
    private String mMemberName;

    public static final String PARAM_DAY = "paramDay";
    public static final String PARAM_NAME = "paramName";

    @Override
    public void onToolbarValidIconClicked() {
        // Greys the icon and freezes the editor first, so no further edits or taps happen while
        // the result is handed back.
        enableGUI(false);

        if (mActivity != null) {
            ILiveboxSchedule newSchedule =
                (new LiveboxScheduleFactory()).createSchedule(false,
                                                              true,
                                                              mScheduleDisplay.getSchedule());
            // Writes the result into the activity's shared edited schedule. SchedulePhoneFragment
            // rereads that schedule when its view is rebuilt after the pop, so the change shows
            // there.
            mActivity.updateEditedSchedule(newSchedule);
        }
        if (getFragmentManager() != null) {
            // Reverses the replace transaction that SchedulePhoneFragment added to the back stack
            // when it opened this editor.
            getFragmentManager().popBackStack();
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
            // The host must be an AbstractGrdScheduleActivity; a failed cast is rethrown with a
            // message that names the host.
            mActivity = (AbstractGrdScheduleActivity) c;
        } catch (ClassCastException ex) {
            throw new ClassCastException(c.toString() + " must extend AbstractGrdScheduleActivity");
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu would not be called, and the menu would not be
        // cleared.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // retain the instance across configuration changes
        setRetainInstance(true);




        if (mActivity != null) {
            // Read on every view creation, so a retained instance still picks up the activity's
            // current schedule.
            mCurrentSchedule = mActivity.getEditedSchedule();
        }

        if ( getArguments() != null ) {
            mParDay = (LiveboxDayOfWeek) getArguments().getSerializable(PARAM_DAY);
            // The empty default keeps a null from reaching the member warning format.
            mMemberName = getArguments().getString(PARAM_NAME, "");
        }



        // With a null parent, the root's layout_ attributes are not resolved against a container.
        return inflater.inflate(R.layout.fragment_scheduling_edit_day, null );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // easy access to text fields
        mTitleView  = view.findViewById(R.id.sched_editday__title);
        mWarn1View = (TextView) view.findViewById(R.id.sched_editday__warn1__label);
        mWarn2View = (TextView) view.findViewById(R.id.sched_editday__warn2__label);

        String[] days = getResources().getStringArray(R.array.days_array);

        // Title
        int index = mParDay.ordinal();
        // The array must follow the enum order and have at least as many entries as there are
        // days; ordinal 0 picks the first entry.
        String day = days[index];
        mTitleView.setText(day);

        // Home button
        if(mActivity.getSupportActionBar() != null)
        {
            mActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.navbar_picto_croix);
            mActivity.getSupportActionBar().setHomeActionContentDescription(R.string.common_close);
        }

        // Configure action bar
        mActivity.displayValidIconOnToolbar(true, this);
        // Enabled at once here, whereas the week screen leaves the icon disabled until its edition
        // mode has started.
        mActivity.enableValidIconOnToolbar(true);
        mActivity.displayNextButtonOnToolbar(false, null, null);
        // Only the Wi-Fi type gets its own title and screen reference; every other type shares the
        // device title.
        if (mActivity.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
            mActivity.setTitle(R.string.wifi_scheduling__schedule_wifi__toolbar_title);
            ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef("W_02b");
        } else {
            mActivity.setTitle(R.string.ask_device_forbid_confirm__title);
            ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef("E_10b");
        }

        if( getView() != null )
        {
            mScheduleDisplay = (ScheduleDayEditLayout) getView().findViewById(R.id.sched_editday__component);

            // Set Schedule from model
            if( mCurrentSchedule != null && mScheduleDisplay != null )
            {
                hideOrShowRangeRestrictionText();
                mScheduleDisplay.mapScheduleToTable(mParDay, mCurrentSchedule.getDailySchedule());

                String description;
                // The accessibility text has three forms. All allowed uses the "none" text,
                // exactly one range uses "one", and otherwise "several" takes the count, so 3
                // ranges yields the several text with the day and 3.
                if (mCurrentSchedule.getDailySchedule().isAllAllowed()) {
                    description = getString(R.string.accessibility_wifi_scheduling_day_description_none, day);
                } else if (mCurrentSchedule.getDailySchedule().getTimeRangesCount() == 1) {
                    description = getString(R.string.accessibility_wifi_scheduling_day_description_one, day);
                } else {
                    description = getString(R.string.accessibility_wifi_scheduling_day_description_several, day, mCurrentSchedule.getDailySchedule().getTimeRangesCount());
                }
                mTitleView.setContentDescription(description);
            }
        }

        // Add specific informations
        if(mActivity.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_DEVICE)
        {
            mWarn1View.setText(R.string.schedule__device_warning__label);
            mWarn2View.setVisibility(View.GONE);
        }
        else if(mActivity.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI)
        {
            mWarn1View.setText(R.string.schedule_wifi_off_warning_1_label);
            mWarn2View.setVisibility(View.VISIBLE);
        }
        else if(mActivity.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_MEMBER)
        {
            // The member name, or "" when missing, is substituted into the warning's format
            // string.
            String warn1Text = String.format(getString(R.string.schedule__member_warning__label), mMemberName);
            mWarn1View.setText(warn1Text);
            mWarn2View.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDetach() {
        // Cleared so that onToolbarValidIconClicked skips the activity work after detach.
        mActivity = null;
        super.onDetach();
    }

    public void setDay(LiveboxDayOfWeek day){
        mParDay=day;
    }

    /**
     * Sets the edited day from its position in the week
     * @param position position of the day
     */
    public void setDay(int position) {
        // Maps a week position to its day through getDayOfPosition.
        setDay(LiveboxDayOfWeek.getDayOfPosition(position));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so this screen shows no option entries.
        menu.clear();
    }


    private void enableGUI( boolean enabled )
    {
        // Toggles both the toolbar icon and the editor freeze together; this class only calls it
        // with false.
        mActivity.enableValidIconOnToolbar( enabled );

        if( enabled )
            mScheduleDisplay.unFreeze();
        else
            mScheduleDisplay.freeze();

    }

    private void hideOrShowRangeRestrictionText(){
    }

}
