/*
 * Shows a seven-page pager of per-day schedule pages inside an AbstractGrdScheduleActivity,
 * opening on the day passed in the arguments. It sets up the host toolbar with a close indicator
 * and a validate icon. Its add button opens the host's time-range editor for the visible day. When
 * the user validates, the host's dayLevelEditedSchedule is copied to weekLevelEditedSchedule and
 * the fragment is popped; on detach, the day-level copy is always set to null. Each resume
 * rebuilds every page and relabels the tabs, and the wifi and device schedule types differ only in
 * titles, legend texts, screen references and tracking.
 */
package com.orange.mylivebox.fr.gui.schedules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage

class ScheduleDayFragment : AbstractToothpickFragment(), AbstractGrdToothpickFragmentActivity.IOnToolbarListener {

    private var mDayId: LiveboxDayOfWeek? = null
    private var mMemberName: String? = null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Fails with ClassCastException at attach time if the host is any other activity, since
        // every interaction with the host below goes through AbstractGrdScheduleActivity.
        if (activity !is AbstractGrdScheduleActivity) {
            throw ClassCastException("$activity must extend AbstractGrdScheduleActivity")
        }
    }

    override fun onDetach() {
        (activity as? AbstractGrdScheduleActivity)?.dayLevelEditedSchedule = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Needed so that onCreateOptionsMenu is called, which is where the inherited menu items
        // are cleared.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        retainInstance = true

        // A missing argument leaves mDayId null, and the pager then opens on page 0.
        mDayId = arguments?.getSerializable(PARAM_DAY) as LiveboxDayOfWeek?
        mMemberName = arguments?.getString(PARAM_NAME, "")

        return inflater.inflate(R.layout.schedule_day_fragment_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<NonSwipeableViewPager>(R.id.schedule_day_fragment_vp)?.run {
            // The adapter must be set before setupWithViewPager so the tabs are built from its
            // seven page titles.
            adapter = ScheduleDayAdapter(childFragmentManager)
        }

        requireView().findViewById<TabLayout>(R.id.schedule_day_fragment_tl)?.run {
            setupWithViewPager(requireView().findViewById(R.id.schedule_day_fragment_vp))
        }

        requireView().findViewById<NonSwipeableViewPager>(R.id.schedule_day_fragment_vp)?.run {
            // Opens on the requested day without a scroll animation, using the enum ordinal as the
            // page index; for example, ordinal 3 selects the fourth page.
            setCurrentItem(mDayId?.ordinal ?: 0, false)
        }

        (activity as? AbstractGrdScheduleActivity)?.supportActionBar?.run {
            setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        }

        (activity as? AbstractGrdScheduleActivity)?.supportActionBar?.run {
            setHomeActionContentDescription(R.string.common_close)
        }

        (activity as? AbstractGrdScheduleActivity)?.run {
            // Registers this fragment as the toolbar listener so that taps on the validate icon
            // reach onToolbarValidIconClicked; the next button is hidden just below.
            displayValidIconOnToolbar(true, this@ScheduleDayFragment)
        }

        (activity as? AbstractGrdScheduleActivity)?.run {
            enableValidIconOnToolbar(true)
        }

        (activity as? AbstractGrdScheduleActivity)?.run {
            displayNextButtonOnToolbar(false, null, null)
        }

        requireView().findViewById<FloatingActionButton>(R.id.schedule_table_add_button)?.run {
            setOnClickListener {
                // Only the wifi and device types send a tracking event; any other type goes
                // straight to the editor.
                if ((activity as? AbstractGrdScheduleActivity)?.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
                    (activity as? AbstractGrdScheduleActivity)?.mTrackingManager?.trackEvent(TrackingEvent.WIFI_SCHEDULE_DAY_ADD)
                } else if ((activity as? AbstractGrdScheduleActivity)?.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_DEVICE) {
                    (activity as? AbstractGrdScheduleActivity)?.mTrackingManager?.trackEvent(TrackingEvent.DEVICES_SCHEDULE_DAY_ADD)
                }

                (activity as? AbstractGrdScheduleActivity)?.run {
                    // Converts the pager's current page back into a day, falling back to page 0 if
                    // the pager cannot be found.
                    showEditTimeRangeFragment(LiveboxDayOfWeek.getDayOfPosition(requireView().findViewById<NonSwipeableViewPager>(R.id.schedule_day_fragment_vp)?.currentItem
                            ?: 0), null)
                }
            }
        }

        var legendTextAllowed = getString(R.string.schedule_week_legend_allow)
        var legendTextForbidden = getString(R.string.schedule_week_legend_forbidden)

        if ((activity as? AbstractGrdScheduleActivity)?.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
            (activity as? AbstractGrdScheduleActivity)?.run {
                setTitle(R.string.wifi_scheduling__schedule_wifi__toolbar_title)
            }

            legendTextAllowed = getString(R.string.schedule_week_legend_allow_wifi)
            legendTextForbidden = getString(R.string.schedule_week_legend_forbidden_wifi)
        } else {
            (activity as? AbstractGrdScheduleActivity)?.run {
                setTitle(R.string.ask_device_forbid_confirm__title)
            }
        }

        // On tablets, line breaks in the legend strings are replaced by spaces, so a text such as
        // "A\nB" is shown as "A B".
        if ((activity as? AbstractGrdScheduleActivity)?.isRunningOnTablet == true) {
            legendTextAllowed = legendTextAllowed.replace('\n', ' ')
            legendTextForbidden = legendTextForbidden.replace('\n', ' ')
        }

        requireView().findViewById<TextView>(R.id.schedule_week_legend_allow)?.run {
            text = legendTextAllowed
        }

        requireView().findViewById<TextView>(R.id.schedule_week_legend_forbidden)?.run {
            text = legendTextForbidden
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? AbstractGrdScheduleActivity)?.run {
            setTitle(R.string.schedule_day_title)
        }

        // Every branch shows a screen reference, but page tracking is sent only for the wifi and
        // device types.
        if ((activity as? AbstractGrdScheduleActivity)?.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
            (activity as AbstractGrdToothpickFragmentActivity).showScreenRef("W_02b")
            (activity as? AbstractGrdScheduleActivity)?.mTrackingManager?.track(TrackingPage.WIFI_SCHEDULE_DAY)
        } else {
            (activity as AbstractGrdToothpickFragmentActivity).showScreenRef("E_10b")

            if ((activity as? AbstractGrdScheduleActivity)?.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_DEVICE) {
                (activity as? AbstractGrdScheduleActivity)?.mTrackingManager?.track(TrackingPage.DEVICES_SCHEDULE_DAY)
            }
        }

        requireView().findViewById<NonSwipeableViewPager>(R.id.schedule_day_fragment_vp)?.run {
            // Because getItemPosition returns POSITION_NONE, this destroys and recreates every
            // page, for example after returning from the time-range editor.
            adapter?.notifyDataSetChanged()
        }

        // Runs after the refresh because the linked TabLayout rebuilds its tabs when the adapter
        // data changes; tab i takes entry i of days_array.
        customizeAllTabs()
    }

    private fun customizeAllTabs() {
        val tabMenuNames = resources.getStringArray(R.array.days_array)

        for (i in 0 until requireView().findViewById<TabLayout>(R.id.schedule_day_fragment_tl).tabCount) {
            requireView().findViewById<TabLayout>(R.id.schedule_day_fragment_tl).getTabAt(i)?.run {
                text = tabMenuNames[i]
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item added by the host or by other fragments, leaving only the toolbar
        // icons that the host manages.
        menu.clear()
    }

    private fun disableGUI() {
        (activity as? AbstractGrdScheduleActivity)?.run {
            // Greys out the validate icon before the fragment is popped, so further taps in
            // between do not repeat the validation.
            enableValidIconOnToolbar(false)
        }
    }

    override fun onToolbarNextButtonClicked() {
    }

    override fun onToolbarValidIconClicked() {
        disableGUI()

        if ((activity as? AbstractGrdScheduleActivity)?.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
            (activity as? AbstractGrdScheduleActivity)?.mTrackingManager?.trackEvent(TrackingEvent.WIFI_SCHEDULE_DAY_VALIDATE)
        } else if ((activity as? AbstractGrdScheduleActivity)?.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_DEVICE) {
            (activity as? AbstractGrdScheduleActivity)?.mTrackingManager?.trackEvent(TrackingEvent.DEVICES_SCHEDULE_DAY_VALIDATE)
        }

        (activity as? AbstractGrdScheduleActivity)?.run {
            // Inside run, activity still refers to the fragment's host, so this copies the
            // day-level schedule into the week level. This must happen before popBackStack,
            // because the detach that follows sets dayLevelEditedSchedule to null.
            weekLevelEditedSchedule = (activity as? AbstractGrdScheduleActivity)?.dayLevelEditedSchedule
        }
        parentFragmentManager.popBackStack()
    }


    /**
     * Only the visible page is resumed; the other live pages stay at most in the started state.
     */
    private inner class ScheduleDayAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        // Pages are always rebuilt when the data set changes
        override fun getItemPosition(item: Any): Int {
            return POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val tabMenuNames = resources.getStringArray(R.array.days_array)
            // Titles are looked up in days_array by position, so the array needs at least seven
            // entries to match getCount.
            return tabMenuNames[position]
        }

        override fun getItem(position: Int): Fragment {
            val frag = ScheduleDayItemFragment()
            val args = Bundle()
            // Each page receives its day as an Int position under PARAM_DAY, whereas this fragment
            // reads a Serializable LiveboxDayOfWeek under the same key.
            args.putInt(PARAM_DAY, position)
            frag.arguments = args
            return frag
        }

        override fun getCount(): Int {
            // One page per weekday; this count also limits the page index that the add button
            // turns back into a day.
            return 7
        }
    }

    companion object {
        const val PARAM_DAY = "paramDay"
        const val PARAM_NAME = "paramName"
    }
}
