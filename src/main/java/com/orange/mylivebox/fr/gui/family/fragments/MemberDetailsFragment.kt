/*
 * Shows one family member's details: a header with avatar, name and birth date, a contract-holder
 * or import tile, the member's internet access restriction state, a list of the devices they own,
 * an add-device row and a delete button. The host MemberDetailsActivity is captured in onAttach
 * and handles navigation. Device data and schedules come from the injected IDeviceDetection, whose
 * listener is added in onStart and removed in onDestroy. onResume and the detection callbacks run
 * refreshView. refreshView sets the header views directly and feeds typed items into a
 * MemberDetailsItemsList that is shared with the RecyclerView adapter. Every change to that list
 * is posted through runOnUiThread and made while holding the lock on its itemsList.
 */
package com.orange.mylivebox.fr.gui.family.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.grd.familyref.model.IMember
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.family.FamilyAvatar
import com.orange.mylivebox.fr.gui.family.MemberDetailsActivity
import com.orange.mylivebox.fr.gui.family.adapters.MemberDetailsAdapter
import com.orange.mylivebox.fr.gui.family.adapters.MemberDetailsItem
import com.orange.mylivebox.fr.gui.family.adapters.MemberDetailsItemsList
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Expects member to be set before onResume. When member is null or its id is empty, onResume skips
 * the refresh, and the screen keeps only what onViewCreated set up.
 */
class MemberDetailsFragment : AbstractToothpickFragment() {
    private lateinit var memberDetailsRecyclerView: RecyclerView
    /**
     * Created once per fragment instance and cleared in each onViewCreated. The adapter holds the
     * same instance, and every add or remove on it runs inside a synchronized block on its
     * itemsList.
     */
    private var memberDetailsItemsList = MemberDetailsItemsList()
    /**
     * Each display method and click handler reads this again when it runs, so replacing it between
     * refreshes changes what the next refreshView shows. onViewCreated and onResume pass it to the
     * adapter.
     */
    var member: IMember? = null
    /**
     * Kept across view recreations. onViewCreated builds a new one only when there is none, or
     * when its member id is null or differs from the current member's id.
     */
    private var memberDetailsAdapter: MemberDetailsAdapter? = null
    /**
     * Set in onAttach and cleared in onDetach. Every use goes through ?., so calls made after
     * detach do nothing.
     */
    private var activity: MemberDetailsActivity? = null

    /**
     * The five header views are assigned only in onViewCreated, and only when the header container
     * is found. displayMemberHeader and displayMemberRestrictions then use them without checks.
     */
    private lateinit var headerRestrictionIcon: ImageView
    private lateinit var headerTopContainerView: View
    private lateinit var avatarView: ImageView
    private lateinit var nameView: TextView
    private lateinit var birthdayView: TextView

    /**
     * Taken from the fragment's own layout rather than from the header container, so where they
     * come from does not depend on tablet or phone.
     */
    private lateinit var deleteMemberButton: Button
    private lateinit var deleteSectionView: View

    /**
     * Provides the member's devices, the full device list, the global restriction list and the
     * internet schedule. detectionListener is attached to it in onStart and detached in onDestroy.
     */
    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    /**
     * Receives the page view in onResume and one event for each user action: associate, modify
     * devices, edit, delete.
     */
    @Inject
    lateinit var mTrackingManager: ITrackingManager

    /**
     * Passed to each adapter built in onViewCreated. Only ITEM_TYPE_DEVICE_ADD clicks lead to an
     * action; every other item type falls into the empty else.
     */
    private val recyclerClickListener =
        object : MemberDetailsAdapter.IOnItemClickedListener {
            override fun onMemberClicked(
                parType: MemberDetailsItem.ItemType?,
                parResId: Int,
            ) {
                when (parType) {
                    // Both buttons open the same device list screen for this member. They differ
                    // only in the tracking event sent first; any other view id on this item does
                    // nothing.
                    MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD ->
                        if (parResId == R.id.family_member_detail__add_devices_button) {
                            mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DETAILS_ASSOCIATE_DEVICE)
                            activity?.showFamilyDevicesListFragment(member, MemberDetailsFragment::class.java)
                        } else if (parResId == R.id.family_member_detail__update_devices_button) {
                            mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DETAILS_ASSOCIATE_DEVICE_MODIFY)
                            activity?.showFamilyDevicesListFragment(member, MemberDetailsFragment::class.java)
                        }
                    else -> {}
                }
            }
        }

    /**
     * Only inflates the layout, with attachToRoot false because the fragment manager adds the view
     * itself. All lookups wait for onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Logger.i(LOG_TAG, "onCreateView")
        return inflater.inflate(R.layout.family_member_details_fragment, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call onCreateOptionsMenu is not invoked, and the edit action would not
        // appear.
        setHasOptionsMenu(true)

        activity?.title = getString(R.string.family_member_detail__title)
        // Hides the toolbar's next button. On the following line, resource 0 resets the up
        // indicator to the theme default.
        activity?.displayNextButtonOnToolbar(false, null, null)
        activity?.supportActionBar?.setHomeAsUpIndicator(0)

        (activity as MemberDetailsActivity).displayProgression()

        // get progression part Header View
        val headerView: View? =
            if (activity?.isRunningOnTablet == true) {
                // On tablets the header sits in the activity's left panel, outside this fragment's
                // view, so it is looked up on the activity. On phones it is part of this
                // fragment's layout.
                activity?.findViewById<RelativeLayout>(R.id.left_panel)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.family_member_details_header)
            }

        // The header layout must be found. The lateinit header fields are assigned only here, and
        // the display methods read them without checking.
        headerView?.let {
            headerTopContainerView = it.findViewById(R.id.family_member_details_header_top_container)
            nameView = it.findViewById(R.id.family_member_detail__member_name)
            birthdayView = it.findViewById(R.id.family_member_detail__member_birthday)
            avatarView = it.findViewById(R.id.family_member_details_header_member_avatar)
            headerRestrictionIcon = it.findViewById(R.id.family_member_details__member_restriction)
        }

        // footer part
        deleteSectionView = view.findViewById(R.id.family_member_detail__deletion_view)
        deleteMemberButton = view.findViewById(R.id.family_member_detail__deletion_button)

        // manage list
        memberDetailsRecyclerView = view.findViewById(R.id.family_member_detail__devices_recyclerview)
        // Cleared on every view creation so items from an earlier view are dropped before
        // refreshView adds them again. The list object itself is kept, along with any adapter that
        // holds it.
        memberDetailsItemsList.clear()
        // set layout manager
        val mLayoutManager = NPALinearLayoutManager(context)
        memberDetailsRecyclerView.layoutManager = mLayoutManager
        // set adapter
        val myMember = member
        val myContext = context
        myContext?.let { context ->
            myMember?.let { member ->
                val id = memberDetailsAdapter?.member?.id
                // Example: the adapter was built for member id "a" and the fragment now shows "b".
                // compareTo is non-zero, so a new adapter is built on the same items list. If the
                // member is "a" again, the old adapter and its state are reused.
                if (memberDetailsAdapter == null ||
                    id == null ||
                    id.compareTo(member.id) != 0
                ) {
                    val adapter =
                        MemberDetailsAdapter(context, member, memberDetailsItemsList, recyclerClickListener)
                    // Links the list to the new adapter through setListener; the adapter already
                    // holds the same list instance.
                    memberDetailsItemsList.setListener(adapter)
                    memberDetailsAdapter = adapter
                }
            }
        }
        // Runs even when context or member was null. In that case the adapter is whatever was kept
        // before, which may be null.
        memberDetailsRecyclerView.adapter = memberDetailsAdapter
        // when not useful : improve performance
        memberDetailsRecyclerView.isNestedScrollingEnabled = false

        // Tapping the area opens the schedule screen. displayMemberRestrictions disables the area
        // when restrictions are unknown, and a disabled view does not deliver taps to this
        // listener.
        val restrictionArea = requireView().findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)
        restrictionArea?.setOnClickListener {
            activity?.launchScheduleFragment()
        }
    }

    /**
     * The host must be a MemberDetailsActivity. Any other host makes attach fail with a
     * ClassCastException whose message includes the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            activity = context as MemberDetailsActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must be FamilyActivity ")
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener stays registered from here until onDestroy, so device events can still
        // arrive after onStop. Its callbacks check isAdded, or also activity, before touching the
        // list.
        mDeviceDetection.addListener(detectionListener)
    }

    /**
     * Tracks the page first. Then, for a member with a non-empty id, it reloads the schedule
     * before calling refreshView, so the restriction block reads the fresh value.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            it.showScreenRef("F_03")
            mTrackingManager.track(TrackingPage.FAMILY_MEMBER_DETAILS)
            member?.let {
                if (!it.id.isEmpty()) {
                    refreshMemberSchedule()

                    val mData = member
                    // Compares by reference. The adapter is given the member object whenever it
                    // holds a different instance, even one with the same id.
                    if (memberDetailsAdapter?.member !== mData && mData != null) {
                        memberDetailsAdapter?.member = mData
                    }

                    refreshView()
                }
            }
        }
    }

    /**
     * Cleared here so later callbacks and any pending runnables see null and skip their work.
     */
    override fun onDetach() {
        activity = null
        super.onDetach()
    }

    override fun onDestroy() {
        // Matches addListener in onStart. The listener is dropped only when the fragment is
        // destroyed, not when it stops.
        mDeviceDetection.removeListener(detectionListener)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        inflater.inflate(R.menu.menu_edit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns the super result unchanged, even when the edit action was handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result = super.onOptionsItemSelected(item)

        when (item.itemId) {
            // Opens the member edit screen with true, the same call a tap on the header top
            // container makes.
            R.id.menu_edit ->
                activity?.showFamilyEditMemberFragment(
                    member,
                    true,
                )
        }

        return result
    }

    /**
     * Replaces member.schedule with the detection layer's current scheduling for the member's id.
     * A null or empty id leaves the schedule unchanged. Call this before refreshView whenever
     * restrictions change, because the restriction display only reads member.schedule.
     */
    fun refreshMemberSchedule() {
        val id = member?.id
        if (id != null && id.isNotEmpty()) {
            member?.schedule = mDeviceDetection.getInternetScheduling(member?.id!!)
        }
    }

    /**
     * Does nothing unless the fragment is resumed and the activity is not finishing, so detection
     * callbacks that arrive while paused change nothing until the next onResume. The three list
     * steps call addItem in the order header, devices, add-device; the other steps set views
     * directly.
     */
    fun refreshView() {
        if (isResumed && activity?.isFinishing != true) {
            displayMemberHeader()
            displayImportTile()
            displayMemberRestrictions()
            displayDevicesHeader()
            displayDevicesList()
            displayAddDevice()
            displayFooter()
        }
    }

    companion object {
        private val LOG_TAG = MemberDetailsFragment::class.java.name
    }

    /**
     * Posted through runOnUiThread, which runs the block at once on the UI thread and queues it
     * from any other thread. This matters because refreshView is also reached from detection
     * callbacks. The avatar falls back to id 0 when the member or its avatar id is missing.
     */
    private fun displayMemberHeader() {
        if (activity?.isFinishing != true) {
            activity?.runOnUiThread {
                headerTopContainerView.setOnClickListener {
                    // defines listener for edition
                    mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DETAILS_MODIFY)
                    activity?.showFamilyEditMemberFragment(member, true)
                }
                avatarView.setImageResource(FamilyAvatar.getResId(member?.avatarId ?: 0))
                nameView.text = member?.name

                // set birthdate
                if (member?.birthDate != null) {
                    // Example: a birth date of the 5th of March 2010 under a French default locale
                    // formats as "5 mars 2010", which is then placed into the birthdate label
                    // string.
                    val formatter =
                        SimpleDateFormat(
                            "d MMMM yyyy",
                            Locale.getDefault(),
                        )
                    if (member!!.birthDate != null) {
                        birthdayView.text =
                            getString(
                                R.string.family_member_detail__birthdate_label,
                                formatter.format(member!!.birthDate!!),
                            )
                    }

                    birthdayView.visibility = View.VISIBLE
                } else {
                    birthdayView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Chooses the tile text in this order. A contract holder gets the contract holder label.
     * Otherwise, a member whose type is not USED and whose importInfo is non-empty gets an
     * imported label naming the channel. In every other case, including a null member, the tile is
     * hidden.
     */
    private fun displayImportTile() {
        if (activity?.isFinishing != true) {
            activity?.runOnUiThread {
                if (member != null) {
                    if (member!!.isContractHolder) {
                        view?.findViewById<LinearLayout>(R.id.family_member_detail__specificity_view)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.family_member_detail__specificity_label)?.text =
                            getString(R.string.family_member_detail__contract_holder_label)
                    } else if (IMember.MemberType.USED != member!!.type && null != member!!.importInfo) {
                        if ((member!!.importInfo?.isNotEmpty() == true)) {
                            view?.findViewById<LinearLayout>(R.id.family_member_detail__specificity_view)?.visibility = View.VISIBLE

                            val packageName = context?.packageName ?: ""
                            // Looks up a string resource by a name built at run time: importInfo
                            // "X" looks for family_member_channel_X. getIdentifier returns 0 when
                            // no such resource exists, and a missing context yields -1. Both fall
                            // to the else branch, which uses family_member_channel_1100.
                            val identifier =
                                context?.resources?.getIdentifier(
                                    "family_member_channel_${member!!.importInfo}",
                                    "string",
                                    packageName,
                                ) ?: -1
                            if (identifier > 0) {
                                val subscribedIptv = getString(identifier)
                                view?.findViewById<TextView>(R.id.family_member_detail__specificity_label)?.text =
                                    getString(R.string.family_member_detail__imported_label, subscribedIptv)
                            } else {
                                val msgNationalOffer = getString(R.string.family_member_channel_1100)
                                view?.findViewById<TextView>(R.id.family_member_detail__specificity_label)?.text =
                                    getString(R.string.family_member_detail__imported_label, msgNationalOffer)
                            }
                        } else {
                            // set support icon and text to empty
                            view?.findViewById<LinearLayout>(R.id.family_member_detail__specificity_view)?.visibility = View.GONE
                        }
                    } else {
                        // set support icon and text to empty
                        view?.findViewById<LinearLayout>(R.id.family_member_detail__specificity_view)?.visibility = View.GONE
                    }
                } else {
                    // set support icon and text to empty
                    view?.findViewById<LinearLayout>(R.id.family_member_detail__specificity_view)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Needs a non-null context for colors; it is read once so the UI runnable uses the same one.
     * The block shows only when the member owns at least one device. With a schedule, the first
     * matching case wins: always disabled, restricted right now, scheduled with some restriction,
     * otherwise free. Without a schedule, a non-empty global restriction list is shown as no
     * restriction and an empty one as unknown.
     */
    private fun displayMemberRestrictions() {
        val myContext = context
        if (activity?.isFinishing != true && myContext != null) {
            activity?.runOnUiThread {
                if (mDeviceDetection.getDevicesByOwner(member?.id).isNotEmpty()) {
                    // get definitive restrictions (if exists)
                    view?.findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)?.visibility = View.VISIBLE
                    val schedule = member?.schedule
                    if (null != schedule) {
                        // Red state, always forbidden. The header icon and the area icon both use
                        // the total icon, and the area stays enabled.
                        if (schedule.isAccessAlwaysDisabled) {
                            // display icon
                            headerRestrictionIcon.setImageResource(R.drawable.ic_total_border)
                            headerRestrictionIcon.contentDescription = getString(R.string.detail_connected__always_forbidden__label)
                            // set title and subtitle
                            view?.findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)?.isEnabled = true
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.setImageResource(
                                R.drawable.ic_total_border,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.setText(
                                R.string.detail_connected__always_forbidden__label,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setText(
                                R.string.detail_connected__always_forbidden__sublabel,
                            )
                            // set color to red
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setTextColor(
                                ContextCompat.getColor(
                                    myContext,
                                    R.color.new_brand_func_red,
                                ),
                            )
                            // set visibility
                            headerRestrictionIcon.visibility = View.VISIBLE
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.visibility = View.VISIBLE
                        } else if (schedule.isAccessScheduled && schedule.dailySchedule.isRestrictedNow()) {
                            // display icon
                            headerRestrictionIcon.setImageResource(R.drawable.ic_current_border)
                            // Reached when access is scheduled and the daily schedule restricts
                            // the current moment. Shown in red, with the time access comes back.
                            headerRestrictionIcon.contentDescription = getString(R.string.detail_connected__restriction_planned__label)
                            // set title and subtitle
                            view?.findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)?.isEnabled = true
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.setImageResource(
                                R.drawable.ic_current_border,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.setText(
                                R.string.detail_connected__restriction_planned__label,
                            )

                            val dateRestrictionText: String? =
                                Calendar.getInstance().let {
                                    // Asks when access is next authorized, counting from now. A
                                    // value of 0 or below means no such moment was found, so the
                                    // text falls back to the always-forbidden sublabel. A positive
                                    // value is formatted with the forbidden-until sublabel.
                                    val nextRestriction = schedule.getNextAuthorization(it)
                                    if (nextRestriction > 0) {
                                        VariousFormatter.generateRestrictionDateUsingTomorrow(
                                            myContext,
                                            nextRestriction,
                                            R.string.detail_connected__access_forbidden_until__sublabel,
                                        )
                                    } else {
                                        myContext.resources?.getString(R.string.detail_connected__always_forbidden__sublabel)
                                    }
                                }

                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.text = dateRestrictionText
                            // set color to red
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setTextColor(
                                ContextCompat.getColor(
                                    myContext,
                                    R.color.new_brand_func_red,
                                ),
                            )
                            // set visibility
                            headerRestrictionIcon.visibility = View.VISIBLE
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.visibility = View.VISIBLE
                        } else if (schedule.isAccessScheduled &&
                            !schedule.dailySchedule.isAllAllowed()
                        ) {
                            // display icon
                            headerRestrictionIcon.setImageResource(R.drawable.ic_planned_border)
                            // Reached when access is scheduled, nothing restricts this moment, and
                            // the day is not fully allowed. Shown in green, with the time of the
                            // next restriction.
                            headerRestrictionIcon.contentDescription = getString(R.string.detail_connected__restriction_planned__label)
                            // set title and subtitle
                            view?.findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)?.isEnabled = true
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.setImageResource(
                                R.drawable.ic_planned_border,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.setText(
                                R.string.detail_connected__restriction_planned__label,
                            )

                            val dateRestrictionText: String? =
                                Calendar.getInstance().let {
                                    // Follows the same rule with getNextRestriction. A value of 0
                                    // or below means no restriction is coming, so the
                                    // always-allowed sublabel is shown.
                                    val nextRestriction = schedule.getNextRestriction(it)
                                    if (nextRestriction > 0) {
                                        VariousFormatter.generateRestrictionDateUsingTomorrow(
                                            myContext,
                                            nextRestriction,
                                            R.string.detail_connected__access_allowed_until__sublabel,
                                        )
                                    } else {
                                        myContext.resources.getString(
                                            R.string.detail_connected__always_allowed__sublabel,
                                        )
                                    }
                                }

                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.text = dateRestrictionText
                            // set green color
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setTextColor(
                                ContextCompat.getColor(
                                    myContext,
                                    R.color.new_brand_func_green,
                                ),
                            )
                            // set visibility
                            headerRestrictionIcon.visibility = View.VISIBLE
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.visibility = View.VISIBLE
                        } else {
                            // display icon
                            view?.findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)?.isEnabled = true
                            // Fallback for a schedule that neither disables access always nor has
                            // restrictions ahead. The area shows no restriction and the header
                            // icon is hidden.
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.setImageResource(
                                R.drawable.ic_no_restriction_border,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.setText(
                                R.string.detail_connected__always_allowed__label,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setText(
                                R.string.detail_connected__always_allowed__sublabel,
                            )
                            // set green color
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setTextColor(
                                ContextCompat.getColor(
                                    myContext,
                                    R.color.new_brand_func_green,
                                ),
                            )
                            // set visibility
                            headerRestrictionIcon.visibility = View.GONE
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.visibility = View.VISIBLE
                        }
                    } else {
                        // The member has no schedule, so the global restriction list decides
                        // between showing no restriction and showing an unknown state.
                        val listRestrictions = mDeviceDetection.restrictions
                        if (listRestrictions.isNotEmpty()) {
                            // display icon
                            view?.findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)?.isEnabled = true
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.setImageResource(
                                R.drawable.ic_no_restriction_border,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.setText(
                                R.string.detail_connected__always_allowed__label,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setText(
                                R.string.detail_connected__always_allowed__sublabel,
                            )
                            // set green color
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setTextColor(
                                ContextCompat.getColor(
                                    myContext,
                                    R.color.new_brand_func_green,
                                ),
                            )
                            // set visibility
                            headerRestrictionIcon.visibility = View.GONE
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.visibility = View.VISIBLE
                        } else {
                            // display broken icon
                            view?.findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)?.isEnabled = false
                            // Unknown state. The area is disabled, so taps do not open the
                            // schedule screen, and only the two text lines stay visible.
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.setText(
                                R.string.detail_connected__restriction_unknown__label,
                            )
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.setText(
                                R.string.detail_connected__restriction_unknown_line2__label,
                            )
                            // set visibility
                            headerRestrictionIcon.visibility = View.GONE
                            view?.findViewById<ImageView>(R.id.family_member_detail__restriction_icon)?.visibility = View.GONE
                            view?.findViewById<TextView>(R.id.family_member_detail__restriction_planned_text)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.family_member_detail__current_text)?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // The member owns no devices, so the whole restriction block and the header
                    // icon are hidden.
                    headerRestrictionIcon.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.family_member_detail__restriction_area)?.visibility = View.GONE
                }
            }
        }
    }

    private fun displayDevicesHeader() {
        // Appends the devices header item, which carries no device.
        addItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICES_HEADER, null)
    }

    /**
     * Works in two passes while holding the list lock. First it adds an item for each device the
     * detection layer reports for this member. Then it walks the list and removes device items
     * whose id is not among those devices. addItem and removeItem run at once on the UI thread;
     * from another thread they are queued and wait for this lock.
     */
    private fun displayDevicesList() {
        if (member != null) {
            synchronized(memberDetailsItemsList.itemsList) {
                val listDevices = mDeviceDetection.getDevicesByOwner(member!!.id)
                if (listDevices.isNotEmpty()) {
                    synchronized(listDevices) {
                        for (device in listDevices) {
                            addItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE, device)
                        }
                    }
                }
                if (memberDetailsItemsList.itemsList.size() > 0) {
                    val size = memberDetailsItemsList.itemsList.size()
                    // Walks from the last index down, so a removal that runs at once only shifts
                    // items already checked. Example: with size 3 the loop visits indexes 2, 1 and
                    // 0.
                    var i = size - 1
                    while (i >= 0) {
                        val item = memberDetailsItemsList.itemsList[i]
                        if (item.type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE) {
                            // Device items whose device is null are left in place.
                            item.device?.let {
                                var isInList = false
                                for (memberDevice in listDevices) {
                                    // A compareTo result of 0 counts as a match.
                                    if (it.id.compareTo(memberDevice.id) == 0) {
                                        isInList = true
                                        break
                                    }
                                }

                                // device no longer owned by the member
                                if (!isInList) {
                                    removeItem(item)
                                }
                            }
                        }
                        --i
                    }
                }
            }
        }
    }

    private fun displayAddDevice() {
        // deviceDetectionListSize is the count of all detected devices, not only the member's. It
        // is set before the add-device item is appended.
        memberDetailsAdapter?.deviceDetectionListSize = mDeviceDetection.devices.size
        addItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD, null)
    }

    private fun displayFooter() {
        // Contract holders get no delete section and no click listener. For anyone else, the
        // listener checks member again when tapped, because member can change after the listener
        // was set.
        if (null == member || !member!!.isContractHolder) {
            deleteSectionView.visibility = View.VISIBLE
            // defines listener for deletion
            deleteMemberButton.setOnClickListener {
                if (member != null && !member!!.isContractHolder) {
                    mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DETAILS_DELETE)
                    activity?.removeMember(member!!)
                }
            }
        } else {
            deleteSectionView.visibility = View.GONE
            // defines empty listener
            deleteMemberButton.setOnClickListener(null)
        }
    }

    /**
     * Each device callback first checks isAdded, and for left and removed also a non-null
     * activity. It then adds or removes a single item instead of rebuilding the list. The
     * list-wide and restriction callbacks go through refreshView, which applies its own resumed
     * check.
     */
    private val detectionListener =
        object : DeviceDetectionListener {
            override fun onDeviceChanged(updatedDevice: IGrdDevice) {
                Logger.d(LOG_TAG, "entering")
                if (isAdded) {
                    Logger.d(LOG_TAG, "Device updated: \"${updatedDevice.name}\"")
                    // A device that has just moved away from this member is removed. Otherwise, if
                    // the member still owns it, addItem is called with it.
                    if (isDissociatedFromMember(member, updatedDevice)) {
                        removeItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE, updatedDevice)
                    } else if (mDeviceDetection.getDevicesByOwner(member?.id).contains(updatedDevice)) {
                        addItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE, updatedDevice)
                    }
                }
            }

            override fun onDeviceArrived(newDevice: IGrdDevice) {
                if (isAdded) {
                    Logger.d(LOG_TAG, "New device arrived ${newDevice.name}")
                    // Only devices owned by this member get an item.
                    if (mDeviceDetection.getDevicesByOwner(member?.id).contains(newDevice)) {
                        addItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE, newDevice)
                    }
                }
            }

            override fun onDeviceLeft(leftDevice: IGrdDevice) {
                if (activity != null && isAdded) {
                    Logger.d(LOG_TAG, "Device left ${leftDevice.name}")
                    if (mDeviceDetection.getDevicesByOwner(member?.id).contains(leftDevice)) {
                        // A device leaving the network is not removed. If the member still owns
                        // it, addItem is called with it, the same as for an arrival or a change.
                        addItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE, leftDevice)
                    }
                }
            }

            override fun onDeviceRemoved(removedDevice: IGrdDevice) {
                if (activity != null && isAdded) {
                    Logger.d(LOG_TAG, "Device removed: ${removedDevice.name}")
                    // Removed without an ownership check; MemberDetailsItemsList decides which
                    // stored item matches.
                    removeItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE, removedDevice)
                }
            }

            override fun onDevicesListRefreshed() {
                refreshView()
            }

            override fun onGetCartographyFinished() {
            }

            override fun onDevicesListInconsistent() {
            }

            // The schedule is reloaded first so that refreshView shows the new restrictions.
            override fun onDevicesRestrictionsRefreshed() {
                refreshMemberSchedule()
                refreshView()
            }

            override fun needsTraffic(): Boolean {
                return false
            }
        }

    /**
     * Returns true only when all of these hold: the device is IP-connected, the member and its id
     * are non-null, and the device's current owner is null or a different id. The list's stored
     * item for that device id must also be IP-connected and owned by this member. Example: stored
     * owner "a", update owner "b", member id "a" gives true. With no stored item for the id, the
     * run block gives false.
     */
    private fun isDissociatedFromMember(
        parMember: IMember?,
        device: IGrdDevice?,
    ): Boolean =
        (
            device != null &&
                device.connectionMode.isIpType() &&
                parMember != null &&
                parMember.id != null &&
                (
                    device.owner == null ||
                        device.owner?.compareTo(parMember.id) != 0
                ) &&
                (
                    (memberDetailsItemsList.getDeviceById(device.id))?.let {
                        it.connectionMode?.isIpType() == true && null != it.owner &&
                            it.owner?.compareTo(parMember.id) == 0
                    } ?: run {
                        false
                    }
                )
        )

    /**
     * Skipped when the fragment is detached or the activity is finishing. On the UI thread, under
     * the list lock, a GrdDeviceInternal device is wrapped as a new GrdDeviceInternal built from
     * the activity, and that object goes into the item. Any other device type, or a null device,
     * leaves the item's device null.
     */
    private fun addItem(
        type: MemberDetailsItem.ItemType,
        device: IGrdDevice?,
    ) {
        if (isAdded) {
            if (activity?.isFinishing != true) {
                activity?.runOnUiThread(
                    object : Runnable {
                        override fun run() {
                            synchronized(memberDetailsItemsList.itemsList) {
                                var cloned: GrdDeviceInternal? = null
                                if (device is GrdDeviceInternal) {
                                    try {
                                        cloned =
                                            GrdDeviceInternal(
                                                requireActivity(),
                                                device,
                                            )
                                    } catch (e: IllegalStateException) {
                                        // requireActivity throws IllegalStateException if the
                                        // fragment was detached between posting and running. The
                                        // error is logged, and the item is still added with a null
                                        // device.
                                        Logger.e(
                                            LOG_TAG,
                                            "can not create cloneDevice as MemberDetailsFragment is not attached to its activity",
                                        )
                                    }
                                }
                                memberDetailsItemsList.addItem(
                                    MemberDetailsItem(
                                        type,
                                        cloned,
                                    ),
                                )
                            }
                        }
                    },
                )
            }
        }
    }

    /**
     * Builds a fresh item from type and device to match against; MemberDetailsItemsList.removeItem
     * decides which stored item is removed. Same guards and threading as addItem, but the device
     * is passed as it is.
     */
    private fun removeItem(
        type: MemberDetailsItem.ItemType,
        device: IGrdDevice?,
    ) {
        if (isAdded) {
            if (activity?.isFinishing != true) {
                activity?.runOnUiThread(
                    object : Runnable {
                        override fun run() {
                            synchronized(memberDetailsItemsList.itemsList) {
                                memberDetailsItemsList.removeItem(
                                    MemberDetailsItem(
                                        type,
                                        device,
                                    ),
                                )
                            }
                        }
                    },
                )
            }
        }
    }

    /**
     * Removes an item already taken from the list, as displayDevicesList does. Same guards,
     * threading and lock as the other removeItem.
     */
    private fun removeItem(item: MemberDetailsItem) {
        if (isAdded) {
            if (activity?.isFinishing != true) {
                activity?.runOnUiThread(
                    object : Runnable {
                        override fun run() {
                            synchronized(memberDetailsItemsList.itemsList) {
                                memberDetailsItemsList.removeItem(item)
                            }
                        }
                    },
                )
            }
        }
    }
}
