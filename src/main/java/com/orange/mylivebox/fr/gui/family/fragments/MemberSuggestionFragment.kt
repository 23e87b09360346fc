/*
 * Shows a sorted list of suggested family members, plus a footer entry for creating a new member,
 * and passes the chosen member (or null for a new one) to the host activity's edit screen. The
 * host must be an AbstractFamilyActivity: it is captured in onAttach, cleared in onDetach, and
 * reached only through null-safe calls. setSuggestedMemberList fills memberList and calls
 * refreshView to redraw the adapter built over that list. Members set before the view exists are
 * picked up when onViewCreated builds the adapter.
 */
package com.orange.mylivebox.fr.gui.family.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView

import com.orange.grd.familyref.model.IMember
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity
import com.orange.mylivebox.fr.gui.family.adapters.MemberSuggestionAdapter
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * Display suggested members and a item to create a new one.
 */
class MemberSuggestionFragment : AbstractToothpickFragment() {

    companion object {
        private val LOG_TAG = MemberSuggestionFragment::class.java.name
    }

    @Inject
    lateinit var mTrackingManager: ITrackingManager

    /**
     * The recycler view reference
     */
    private lateinit var mUsersRecyclerView: RecyclerView

    /**
     * Members add adapter
     */
    private var membersRecyclerAdapter: MemberSuggestionAdapter? = null

    /**
     * Backing list handed to the adapter and indexed by click position. Only
     * setSuggestedMemberList changes its contents.
     */
    private val memberList = ArrayList<IMember>()

    // The Activity
    private var activity: AbstractFamilyActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Logger.i(LOG_TAG, "onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.family_member_suggestion_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets up the host toolbar for this screen: no next button, the theme's default up
        // indicator (resource 0), the suggestion title and no progression display.
        activity?.displayNextButtonOnToolbar(false, null, null)
        val supportActionBar = activity?.supportActionBar
        supportActionBar?.setHomeAsUpIndicator(0)
        activity?.setTitle(R.string.family_suggestion_title)
        activity?.displayProgression(false)

        mUsersRecyclerView = view.findViewById(R.id.family_member_suggestion__grid_list)

        // Without a context no layout manager or adapter is set, so refreshView does nothing.
        context?.let {
            val manager = NPALinearLayoutManager(it)
            mUsersRecyclerView.layoutManager = manager
            membersRecyclerAdapter = MemberSuggestionAdapter(it, memberList, onItemClickedListener)
            mUsersRecyclerView.adapter = membersRecyclerAdapter
        }
        // Redraws members that were supplied before the view was created.
        refreshView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host of any other type fails here, and the exception is rethrown with a message
            // naming the context.
            activity = context as AbstractFamilyActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must be AbstractFamilyActivity ")
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            activity?.showScreenRef("F_04")
            val bundle = Bundle()
            // The tracking bundle carries the number of suggestions on screen, e.g. count = 3 when
            // three members are listed.
            bundle.putInt("count", memberList.size)
            mTrackingManager.track(TrackingPage.FAMILY_LIST_ADD_OLD, bundle)
        }
    }

    override fun onDetach() {
        // Cleared so that clicks or refreshes arriving after detach do not touch the old activity.
        activity = null
        super.onDetach()
    }

    private val onItemClickedListener: MemberSuggestionAdapter.IOnItemClickedListener =
            object : MemberSuggestionAdapter.IOnItemClickedListener {
                override fun onMemberClicked(index: Int) {
                    // The index is the clicked row's position in memberList, so row 0 opens the
                    // first member in sorted order.
                    activity?.showFamilyEditMemberFragment(memberList[index], false)
                }

                override fun onFooterClicked() {
                    // Tracking
                    mTrackingManager.trackEvent(TrackingEvent.FAMILY_LIST_ADD_CREATE)
                    // A null member asks the edit screen to create a new member rather than edit
                    // one.
                    activity?.showFamilyEditMemberFragment(null, false)
                }
            }

    // =================================================================================================================
    // ACCESSORS
    // =================================================================================================================

    fun setSuggestedMemberList(membersList: List<IMember>?) {
        // A null argument leaves the list empty. Otherwise the members are copied in and sorted by
        // IMember's natural ordering.
        memberList.clear()
        if (membersList != null) {
            memberList.addAll(membersList)
            memberList.sort()
        }
        refreshView()
    }

    // =================================================================================================================
    // PRIVATE METHODS
    // =================================================================================================================
    private fun refreshView() {
        // Skips the refresh when there is no adapter yet or the host is finishing. The
        // notification is posted to the host's UI thread.
        if (membersRecyclerAdapter != null && (activity == null || !activity!!.isFinishing)) {
            activity?.runOnUiThread{
               membersRecyclerAdapter?.notifyDataSetChanged()
            }
        }
    }
}
