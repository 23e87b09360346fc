/*
 * Shows a FamilyActivity's family members in a RecyclerView backed by a SortedList, and sends taps
 * on members, the add button and the footer to the host activity or a browser. Callers push new
 * data through updateMemberList. It wraps each member with its device count, then on the UI thread
 * removes items whose id is gone and adds the rest in one batched update. The SortedList callback
 * turns list changes into adapter notifications, offset by one because adapter row 0 is not a list
 * item. The activity reference set in onAttach and the adapter are both cleared in onDetach, so
 * null-safe calls through them then do nothing.
 */
package com.orange.mylivebox.fr.gui.family.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.familyref.model.IMember
import com.orange.grd.familyref.model.impl.Member
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.family.FamilyActivity
import com.orange.mylivebox.fr.gui.family.adapters.MemberListAdapter
import com.orange.mylivebox.fr.gui.family.adapters.MemberListItem
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

class MemberListFragment : AbstractToothpickFragment() {
    private var activity: FamilyActivity? = null
    private var membersRecyclerAdapter: MemberListAdapter? = null
    @Inject
    lateinit var mDeviceDetection: IDeviceDetection
    @Inject
    lateinit var erableCenter: IErableCenter
    private lateinit var usersRecyclerView: RecyclerView

    @Inject
    lateinit var mTrackingManager: ITrackingManager

    /**
     * Member taps reach the activity only while isGUIEnabled is true and the fragment is attached;
     * header taps are ignored.
     */
    private val onItemClickedListener: MemberListAdapter.IOnItemClickedListener = object : MemberListAdapter.IOnItemClickedListener {
        override fun onMemberClicked(member: IMember) {
            if (isGUIEnabled && null != activity) {
                activity?.showMemberDetailsActivity(member)
            }
        }

        override fun onHeaderClicked(resId: Int) {
            //IGNORE
        }
    }

    /**
     * Orders items and maps each SortedList position p to adapter position p + 1.
     */
    private val sortedListCallback: SortedList.Callback<MemberListItem> = object : SortedList.Callback<MemberListItem>() {

        // Items with the same member id compare as equal, so SortedList replaces an item instead
        // of adding a duplicate; other items follow IMember's compareTo.
        override fun compare(m1: MemberListItem, m2: MemberListItem): Int {
            return if (areItemsTheSame(m1, m2))
                0
            else
                m1.member.compareTo(m2.member)
        }

        // Two nulls count as equal contents; otherwise MemberListItem.equals decides whether a row
        // must be redrawn.
        override fun areContentsTheSame(m1: MemberListItem?, m2: MemberListItem?): Boolean {
            return if (m1 != null)
                m1.equals(m2)
            else
                m2 == null
        }

        // Identity is the member id, so a fresh item for an existing member replaces the old one.
        override fun areItemsTheSame(m1: MemberListItem?, m2: MemberListItem?): Boolean {
            return if (m1 == null) {
                m2 == null
            } else if (m2 == null) {
                false
            } else {
                m1.member.id == m2.member.id
            }
        }

        // Row 0 is also refreshed, with count as payload. Example: inserting 2 items at sorted
        // position 3 inserts adapter rows 4 and 5.
        override fun onInserted(position: Int, count: Int) {
            membersRecyclerAdapter?.notifyItemChanged(0, count)
            membersRecyclerAdapter?.notifyItemRangeInserted(1 + position, count)
        }

        override fun onChanged(position: Int, count: Int) {
            membersRecyclerAdapter?.notifyItemRangeChanged(1 + position, count)
        }

        // Same offset as inserts: removing 1 item at sorted position 0 removes adapter row 1 and
        // refreshes row 0.
        override fun onRemoved(position: Int, count: Int) {
            membersRecyclerAdapter?.notifyItemChanged(0, count)
            membersRecyclerAdapter?.notifyItemRangeRemoved(1 + position, count)
        }

        // Both ends are shifted, so a sorted move from 0 to 2 becomes adapter move 1 to 3.
        override fun onMoved(fromPosition: Int, toPosition: Int) {
            membersRecyclerAdapter?.notifyItemMoved(1 + fromPosition, 1 + toPosition)
        }
    }

    /**
     * The list exists before any adapter does; until onViewCreated sets membersRecyclerAdapter,
     * callback notifications are skipped by the null-safe calls.
     */
    private val memberList: SortedList<MemberListItem> = SortedList(MemberListItem::class.java, sortedListCallback)

    /**
     * Set back to true at the end of every updateMemberList call; only readable from outside.
     */
    var isGUIEnabled = true
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Logger.i(LOG_TAG, "onCreateView")
        return inflater.inflate(R.layout.family_member_list_fragment, container, false)
    }

    /**
     * Sets up the host toolbar first, then builds the list and the two click targets from the
     * inflated view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.d(LOG_TAG, "entering")
        super.onViewCreated(view, savedInstanceState)
        activity?.displayNextButtonOnToolbar(false, null, null)
        activity?.supportActionBar?.setHomeAsUpIndicator(0)
        activity?.supportActionBar?.setHomeActionContentDescription(0)
        activity?.setTitle(R.string.family_activity_title)
        (activity as FamilyActivity).displayProgression()
        usersRecyclerView = view.findViewById(R.id.family_member_list__grid_list)
        usersRecyclerView.layoutManager = NPALinearLayoutManager(context)

        context?.let {
            // The adapter reads the same memberList instance, so later SortedList changes reach
            // the rows only through the callback above.
            membersRecyclerAdapter = MemberListAdapter(it, memberList, onItemClickedListener)
            usersRecyclerView.adapter = membersRecyclerAdapter
            usersRecyclerView.isNestedScrollingEnabled = false
        }

        val memberAddString = context?.getString(R.string.accessibility_family_member_add_button)
        requireView().findViewById<LinearLayout>(R.id.family_member_add_button)?.contentDescription = memberAddString

        requireView().findViewById<LinearLayout>(R.id.family_member_add_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mTrackingManager.trackEvent(TrackingEvent.FAMILY_LIST_ADD)
                activity?.showSuggestionMemberFragment()
            }
        })
        // The footer tracks an event and then opens, in an ACTION_VIEW intent, the URL that
        // erableCenter returns for the given key.
        requireView().findViewById<TextView>(R.id.family_member_list__footer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                mTrackingManager.trackEvent(TrackingEvent.FAMILY_LIST_TO_XOOLOO)

                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(erableCenter.getUrl("urlXoolooPromotion")))
                startActivity(browserIntent)
            }
        })
    }

    override fun onResume() {
        Logger.d(LOG_TAG, "entering")
        super.onResume()
        activity?.showScreenRef("F_01")
        mTrackingManager.track(TrackingPage.FAMILY_LIST)
    }

    override fun onAttach(context: Context) {
        Logger.d(LOG_TAG, "entering")
        super.onAttach(context)
        try {
            // A host of any other type fails here with a message naming the context.
            activity = context as FamilyActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must be FamilyActivity ")
        }

    }

    override fun onDetach() {
        // Dropping the adapter stops the SortedList callback from notifying a detached view.
        activity = null
        membersRecyclerAdapter = null
        super.onDetach()
    }

    /**
     * Pass null to empty the list. The device-count lookup runs on the caller's thread, and only
     * the SortedList changes are posted to the UI thread; nothing is posted while no activity is
     * attached.
     */
    fun updateMemberList(membersList: List<IMember>?) {
        Logger.d(LOG_TAG, "entering")
        if (membersList != null) {

            val memberItemList: MutableList<MemberListItem> = mutableListOf()
            val deletedItemList: MutableList<MemberListItem> = mutableListOf()

            for (member: IMember in membersList) {
                val clonedMember: IMember = (member as Member).clone() as IMember //On clone le membre original reçu
                // Each item stores how many devices mDeviceDetection reports for that member's id.
                memberItemList.add(MemberListItem(clonedMember, mDeviceDetection.getDevicesByOwner(member.id).size))
            }

            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    // Collects old items whose id is missing from the new list. Example: old ids
                    // {1,2,3} and new ids {2,3,4} remove 1, then addAll replaces 2 and 3 by id and
                    // inserts 4.
                    for (i in 0 until memberList.size()) {
                        val item = memberList[i]
                        if (!isMemberinSortedList(item, membersList)) deletedItemList.add(memberList[i])
                    }
                    Logger.d(LOG_TAG, " beginBatchedUpdates()")
                    // Batching merges the removals and additions into fewer adapter notifications.
                    memberList.beginBatchedUpdates()
                    for (item in deletedItemList) memberList.remove(item)
                    memberList.addAll(memberItemList)
                    memberList.endBatchedUpdates()
                }
            })

        } else {
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    memberList.clear()
                }
            })
        }

        // The reported member count uses distinct ids and is 0 for a null list; it is sent only
        // while the fragment is added and the activity is absent or not finishing.
        if (isAdded) {
            if (null == activity || !activity!!.isFinishing) {
                mTrackingManager.setUserProperty("family_membercount", (membersList?.distinctBy { it.id }?.size ?: 0).toString())
            }
        }
        isGUIEnabled = true
    }

    /**
     * Linear search by id that stops at the first match, so the deletion scan costs old size times
     * new size.
     */
    private fun isMemberinSortedList(item: MemberListItem, memberListForSearch: List<IMember>): Boolean {
        val member = item.member
        val memberListSize = memberListForSearch.size
        var isMemberFound = false
        var i = 0

        while (i < memberListSize && !isMemberFound) {
            if (member.id == memberListForSearch[i].id) {
                isMemberFound = true
            }
            i++
        }

        return isMemberFound
    }

    companion object {
        private val LOG_TAG = MemberListFragment::class.java.name
    }
}
