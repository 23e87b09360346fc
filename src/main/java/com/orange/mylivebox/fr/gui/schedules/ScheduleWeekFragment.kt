/*
 * Shows and edits a weekly access schedule in a WeekView grid for a host
 * AbstractGrdScheduleActivity, which holds the shared state: initialNotEditedSchedule,
 * weekLevelEditedSchedule and dayLevelEditedSchedule. Grid edits are wrapped by
 * LiveboxScheduleFactory into a full schedule and written back to the activity. The toolbar valid
 * icon submits that schedule through the activity. The add button opens the time-range editor, and
 * a day-row tap opens ScheduleDayFragment. A first-run tutorial overlay, gated by a stored flag,
 * freezes the grid until dismissed. onAttach must set mActivity before the view callbacks run,
 * because they all read the activity through it.
 */
package com.orange.mylivebox.fr.gui.schedules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxScheduleFactory
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.schedules.view.WeekView
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.tools.logger.Logger
import javax.inject.Inject

class ScheduleWeekFragment: AbstractToothpickFragment(), IScheduleFragment,
    AbstractGrdToothpickFragmentActivity.IOnToolbarListener {

    /**
     * While true, enableGui returns at once, so no caller can unfreeze the grid or toggle the
     * valid icon until closeTutorial clears it.
     */
    var tutoRunning = false

    companion object {
        private val LOG_TAG = ScheduleWeekFragment::class.java.name
        /**
         * Argument key for the member name. Read in onViewCreated and forwarded to the day
         * fragment.
         */
        const val ARGS_KEY_MEMBER_NAME = "name"
    }

    @Inject
    lateinit var storage: IStorage

    /**
     * Set in onAttach and cleared in onDetach. Every use goes through ?., so calls made while
     * detached do nothing.
     */
    internal var mActivity: AbstractGrdScheduleActivity? = null
    private var mMemberName: String? = null

    /**
     * Disables the GUI first, so the grid is frozen and the valid icon disabled while the request
     * is handled. isAccessScheduled falls back to true when the activity has no initial schedule.
     */
    override fun onToolbarValidIconClicked() {
        //build the new schedule and validate it
        enableGui(false)
        val schedule = LiveboxScheduleFactory().createSchedule(
            false,
            mActivity?.initialNotEditedSchedule?.isAccessScheduled ?: true,
            requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.schedule
        )
        mActivity?.schedule(schedule)
    }

    override fun onToolbarNextButtonClicked() {
        // Not used for this screen
    }

    /**
     * A host that is not an AbstractGrdScheduleActivity fails here at attach time, not later at
     * the first use of mActivity.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            mActivity = activity as AbstractGrdScheduleActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement IScheduleActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Keeps this fragment instance across configuration changes, so mMemberName and
        // tutoRunning survive a rotation.
        retainInstance = true //Don't recreate this fragment if device rotates

        val actionBar = mActivity?.supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        mActivity?.supportActionBar?.setHomeActionContentDescription(R.string.common_close)

        //Show the validate icon, disabled until the schedule changes
        mActivity?.displayValidIconOnToolbar(true, this)
        // Only briefly disabled: onViewCreated calls updateEditionMode, whose enableGui(true)
        // re-enables the icon unless the tutorial is running.
        mActivity?.enableValidIconOnToolbar(false)
        mActivity?.displayNextButtonOnToolbar(false, null, null)

        mActivity?.sendCalendarShownTrackingEvent()

        return inflater.inflate(R.layout.schedule_week_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when there are no arguments, and "" when the bundle lacks the key.
        mMemberName = arguments?.getString(ARGS_KEY_MEMBER_NAME, "")

        // Runs inline here: onViewCreated is on the UI thread, and Activity.runOnUiThread executes
        // immediately when called from it.
        updateEditionMode()
        updateDisplay()

        // Copies the grid's current edits into weekLevelEditedSchedule, so the time-range editor
        // starts from the edited week rather than the saved one.
        requireView().findViewById<FloatingActionButton>(R.id.schedule_table_add_button)?.setOnClickListener {
            mActivity?.let { activity ->
                if (activity.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
                    activity.mTrackingManager?.trackEvent(TrackingEvent.WIFI_SCHEDULE_WEEK_ADD_RANGE)
                } else if (activity.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_DEVICE) {
                    activity.mTrackingManager?.trackEvent(TrackingEvent.DEVICES_SCHEDULE_WEEK_ADD_RANGE)
                }
            }
            //display time picker to add a new time range
            val schedule = LiveboxScheduleFactory().createSchedule(
                false,
                mActivity?.initialNotEditedSchedule?.isAccessScheduled ?: true,
                requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.schedule
            )
            mActivity?.weekLevelEditedSchedule = schedule
            mActivity?.showEditTimeRangeFragment(null, null)
        }

        //Update week legend texts, on a single line on tablets
        var allowText = getString(R.string.schedule_week_legend_allow)
        var forbiddenText = getString(R.string.schedule_week_legend_forbidden)
        mActivity?.let {
            if (it.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
                allowText = getString(R.string.schedule_week_legend_allow_wifi)
                forbiddenText = getString(R.string.schedule_week_legend_forbidden_wifi)
            }
        }
        // On tablets each newline becomes a space so the legend fits on one line, e.g.
        // "Allowed\naccess" becomes "Allowed access".
        if (mActivity?.isRunningOnTablet == true) {
            allowText = allowText.replace('\n', ' ')
            forbiddenText = forbiddenText.replace('\n', ' ')
        }
        requireView().findViewById<TextView>(R.id.schedule_week_legend_allow)?.text = allowText
        requireView().findViewById<TextView>(R.id.schedule_week_legend_forbidden)?.text = forbiddenText

        //Tuto
        if (storage.getBooleanForKey("weekScheduleTutoDone") != true) {
            requireView().findViewById<Button>(R.id.ok_hand_anim_button)
                .setOnClickListener { closeTutorial() }

            requireView().findViewById<TextView>(R.id.wifi_schedule_tuto_text_id).text = if (mActivity?.getScheduleType() ==
                AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) getString(R.string.wifi_schedule_tuto_text_alt) else getString(R.string.wifi_schedule_tuto_text)
            requireView().findViewById<ConstraintLayout>(R.id.layout_hand_anim_button)
                .visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.gods_hand_anim)
                .startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.week_planning_hand))
            requireView().findViewById<View>(R.id.ok_hand_anim_view)
                .startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.week_planning_rect))

            // Must run before tutoRunning is set; otherwise enableGui's guard would skip the
            // freeze and the grid would stay editable under the overlay.
            enableGui(false)
            tutoRunning = true
        }
    }

    /**
     * Stores the done flag so the tutorial is not shown again. tutoRunning is cleared before
     * enableGui(true), or the guard would keep the grid frozen.
     */
    fun closeTutorial() {
        storage.setBooleanForKey("weekScheduleTutoDone", true)
        requireView().findViewById<ConstraintLayout>(R.id.layout_hand_anim_button).visibility =
            View.GONE
        tutoRunning = false
        enableGui(true)
    }

    override fun onResume() {
        super.onResume()

        mActivity?.setTitle(R.string.schedule_week_title)


        // The screen reference depends on the schedule type: wifi schedules get one value and
        // every other type the other.
        if (mActivity?.getScheduleType() == AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI) {
            (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("W_02a")
        } else {
            (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("E_10a")
        }
        // Refreshes the grid's time display and drops any selection left over from before the
        // fragment was paused, for example on return from the day screen.
        requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.updateTime()
        requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.clearSelection()

    }

    /**
     * Dropping the reference stops the fragment from holding a detached activity, since the
     * instance is retained across rotation.
     */
    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Removes items already added to the menu, so this screen shows no options menu entries.
        menu.clear() //clearing parent menu items
    }

    /**
     * The argument's content is not used; a non-null value only triggers a redraw from the
     * activity's weekLevelEditedSchedule, and null does nothing.
     */
    override fun setSchedule(schedule: ILiveboxSchedule?) {
        if (schedule != null) {
            updateDisplay()
        }
    }

    /**
     * The toolbar icon is toggled on the calling thread, while the grid freeze or unfreeze is
     * posted to the UI thread. With no activity attached neither happens.
     */
    override fun enableGui(isEnabled: Boolean) {
            if (tutoRunning) return
        mActivity?.enableValidIconOnToolbar(isEnabled)

        mActivity?.runOnUiThread {
            if (isEnabled) {
                requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.unFreeze()
            } else {
                requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.freeze()
            }
        }
    }

    /**
     * Each grid change sets drawSchedule and replaces weekLevelEditedSchedule with a schedule
     * built from the changed daily schedule. Day-row taps go to handleDayClick, and the grid is
     * then enabled.
     */
    override fun updateEditionMode() {
        mActivity?.runOnUiThread {
            requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.let {
                it.startEditionMode(object : WeekView.EditableWeekViewListener {
                    override fun onChange(changedSchedule: LiveboxDailySchedule?) {
                        mActivity?.drawSchedule = true
                        val schedule = LiveboxScheduleFactory().createSchedule(
                            false,
                            mActivity?.initialNotEditedSchedule?.isAccessScheduled ?: true,
                            changedSchedule
                        )
                        mActivity?.weekLevelEditedSchedule = schedule
                    }

                    override fun onDayRowClicked(clickedDay: LiveboxDayOfWeek?) {
                        handleDayClick(clickedDay)
                    }
                })
            }
            enableGui(true)
        }
    }

    /**
     * Pushes the activity's weekLevelEditedSchedule into the grid. When that schedule is null it
     * only logs a warning, and the grid keeps whatever it showed before.
     */
    private fun updateDisplay() {
        if (requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview) != null && mActivity?.weekLevelEditedSchedule != null) {
            requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.schedule =
                mActivity?.weekLevelEditedSchedule?.dailySchedule
        } else {
            Logger.w(
                LOG_TAG, "Unable to update schedule display widget, as widget or schedule is null: " +
                        requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)
                            .toString() + " " + mActivity?.weekLevelEditedSchedule
            )
        }
    }

    /**
     * Stores a snapshot of the grid in dayLevelEditedSchedule for the day screen. A null day still
     * stores the snapshot but opens nothing.
     */
    fun handleDayClick(clickedDay: LiveboxDayOfWeek?) {
        mActivity?.let {
            val schedule = LiveboxScheduleFactory().createSchedule(
                false,
                mActivity?.initialNotEditedSchedule?.isAccessScheduled ?: true,
                requireView().findViewById<WeekView>(R.id.fragment_scheduling_weekview)?.schedule
            )
            (activity as? AbstractGrdScheduleActivity)?.dayLevelEditedSchedule = schedule
        }

        if (clickedDay != null) {
            launchScheduleDayFragment(clickedDay)
        }
    }

    /**
     * Locks on this fragment instance. The tag lookup keeps repeated taps from stacking several
     * day fragments.
     */
    @Synchronized
    private fun launchScheduleDayFragment(scheduledDay: LiveboxDayOfWeek?) {

        parentFragmentManager.let {
            //make sure only one instance of the fragment is ever created
            if (it.findFragmentByTag(ScheduleDayFragment::class.java.name) == null) {
                val ft = it.beginTransaction()
                val scheduleDayFragment = ScheduleDayFragment()

                //give the targeted day as parameter
                val args = Bundle()
                // The day and member name are passed under the keys "paramDay" and "paramName"; a
                // null member name is stored as null.
                args.putSerializable("paramDay", scheduledDay)
                args.putSerializable("paramName", mMemberName)
                scheduleDayFragment.arguments = args
                ft.replace(R.id.schedule_content, scheduleDayFragment, ScheduleDayFragment::class.java.name)
                // Adding to the back stack means Back pops the day fragment and restores this week
                // view, whose onResume then refreshes the grid.
                ft.addToBackStack(ScheduleDayFragment::class.java.name)
                ft.commit()
            }
        }
    }

}
