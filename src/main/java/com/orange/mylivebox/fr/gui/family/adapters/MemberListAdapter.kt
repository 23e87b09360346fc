/*
 * Feeds a RecyclerView with one header row followed by one row per entry of a SortedList of
 * MemberListItem. Position 0 is the header, which shows the member total, and adapter position p
 * maps to list index p - 1. Each member row shows an avatar, a name, a device-count label and an
 * internet-access status icon chosen from the member's schedule. Taps on a member row go to the
 * IOnItemClickedListener with that row's IMember. The list is read at bind time, so each bound row
 * shows whatever the list holds at that moment.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.orange.grd.familyref.model.IMember
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.family.FamilyAvatar

class MemberListAdapter(private val context: Context, private val membersRecyclerItems: SortedList<MemberListItem>, private val clickListener: IOnItemClickedListener)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type of the header row. Every other position uses super.getItemViewType, which
         * returns 0 by default in RecyclerView.Adapter.
         */
        private const val HEADER_VIEW = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        // Any view type other than HEADER_VIEW gets the member layout.
        if (viewType == HEADER_VIEW) {
            val view = LayoutInflater.from(context).inflate(R.layout.family_member_list_header, parent, false)
            vh = HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.family_member_list_item, parent, false)
            vh = MemberViewHolder(view)
        }
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding is chosen by holder class, not by position. The header needs no position because
        // it only shows the total.
        if (holder is MemberViewHolder) {
            fillMemberView(holder, position)
        } else if (holder is HeaderViewHolder) {
            fillHeaderView(holder)
        }
    }

    /**
     * Only position 0 is the header. For example, with 3 members getItemCount is 4: position 0 is
     * the header and positions 1 to 3 are members.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            HEADER_VIEW
        } else super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still yields one row.
        return membersRecyclerItems.size() + 1
    }

    @SuppressLint("SetTextI18n")
    private fun fillMemberView(memberViewHolder: MemberViewHolder, position: Int) {
        // Skips past the header: adapter position 1 becomes list index 0.
        val fixedPosition = position - 1
        // For the header position or an out-of-range index, nothing is bound, and the holder keeps
        // whatever it showed before.
        if (membersRecyclerItems.size() > 0 && fixedPosition != -1 && fixedPosition < membersRecyclerItems.size()) {
            val membersReferencesWithDevices = membersRecyclerItems.get(fixedPosition)
            val member = membersReferencesWithDevices.member
            val numberOfEquipment = membersReferencesWithDevices.numberOfEquipment
            memberViewHolder.avatarView.setImageResource(FamilyAvatar.getResId(member.avatarId))
            memberViewHolder.nameLabel.text = member.name
            // With equipment, the count is passed both as the plural quantity and as the format
            // argument. Zero uses a separate fixed string.
            if (numberOfEquipment > 0) {
                memberViewHolder.devicesLabel.text = context.resources.getQuantityString(R.plurals.family_member_list__number_device__label, numberOfEquipment, numberOfEquipment)
            } else {
                memberViewHolder.devicesLabel.text = context.resources.getString(R.string.family_member_list__number_device__label)
            }
            // The status icon is considered only for members with at least one equipment.
            updateRestrictionInformation(memberViewHolder, member, numberOfEquipment > 0)
            // The listener is set again on every bind, so a recycled holder reports the member it
            // currently shows.
            memberViewHolder.memberView.setOnClickListener { clickListener.onMemberClicked(member) }
        }
    }

    /**
     * The first matching case wins. Access always disabled shows the total icon. Scheduled and
     * restricted now shows the current icon. Scheduled but not all allowed shows the planned icon.
     * Anything else is hidden. For example, a schedule that is both restricted now and not all
     * allowed gets the current icon. When visible is false, the icon is hidden whatever the
     * schedule.
     */
    private fun updateRestrictionInformation(view: MemberViewHolder, member: IMember?, visible: Boolean) {
        if (visible) {
            view.statusView.visibility = View.VISIBLE
            if (member != null) {
                when {
                    (member.schedule != null && member.schedule!!.isAccessAlwaysDisabled) -> {
                        view.statusView.setImageResource(R.drawable.ic_total_border)
                        view.statusView.visibility = View.VISIBLE
                    }
                    (member.schedule != null && member.schedule!!.isAccessScheduled && member.schedule!!.dailySchedule != null && member.schedule!!.dailySchedule!!.isRestrictedNow()) -> {
                        view.statusView.setImageResource(R.drawable.ic_current_border)
                        view.statusView.visibility = View.VISIBLE
                    }
                    (member.schedule != null && member.schedule!!.isAccessScheduled && member.schedule!!.dailySchedule != null && !member.schedule!!.dailySchedule!!.isAllAllowed()) -> {
                        view.statusView.setImageResource(R.drawable.ic_planned_border)
                        view.statusView.visibility = View.VISIBLE
                    }
                    else -> view.statusView.visibility = View.GONE
                }
            }
        } else {
            view.statusView.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fillHeaderView(headerViewHolder: MemberListAdapter.HeaderViewHolder) {
        // The count comes from the list alone, so the header row is not counted.
        val memberCount = membersRecyclerItems.size()
        headerViewHolder.numberHeader.text = context.resources.getQuantityString(R.plurals.family_member_list__number_header__title, memberCount, memberCount)
    }

    /**
     * Callbacks to the host. onMemberClicked receives the IMember bound to the tapped row.
     */
    interface IOnItemClickedListener {
        fun onHeaderClicked(@IdRes resId: Int)

        fun onMemberClicked(member: IMember)
    }

    /**
     * Subviews are looked up once, when the row is inflated, and then reused on every bind.
     */
    private inner class MemberViewHolder(val memberView: View) : RecyclerView.ViewHolder(memberView) {
        val avatarView: ImageView = memberView.findViewById(R.id.family_member_item__avatar)
        val nameLabel: TextView = memberView.findViewById(R.id.family_member_item__name)
        val devicesLabel: TextView = memberView.findViewById(R.id.family_member_item__devices)
        val statusView: ImageView = memberView.findViewById(R.id.family_member_item__internet_access_icon)
    }

    private inner class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView) {
        val numberHeader: TextView = headerView.findViewById(R.id.family_member_list__number_header_label)
    }
}
