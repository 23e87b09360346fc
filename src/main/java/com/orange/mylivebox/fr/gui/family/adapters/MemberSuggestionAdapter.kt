/*
 * Builds suggestion rows from a plain list of IMember. Adapter position p maps to list index p -
 * 1. The header is inflated but never bound. The footer gets an accessibility description and
 * forwards taps to onFooterClicked. Member rows show an avatar, a name, a source label and a
 * separator line. The listener is nullable, so taps do nothing when it is null.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.familyref.model.IMember
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.family.FamilyAvatar

/**
 * Header at the first position, footer at the last one, suggested members in between.
 */
class MemberSuggestionAdapter(private val context: Context, private val membersRecyclerItems: List<IMember>, private val clickListener: IOnItemClickedListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType picks one of these by position, and onCreateViewHolder inflates the matching
     * layout. Any unrecognised type falls back to the suggestion layout.
     */
    companion object {
        private const val HEADER_VIEW = 1
        private const val SUGGESTION_VIEW = 0
        private const val FOOTER_VIEW = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        when (viewType) {
            HEADER_VIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.family_member_suggested_header_item, parent, false)
                vh = HeaderViewHolder(view)
            }
            FOOTER_VIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.family_member_suggested_footer_item, parent, false)
                vh = FooterViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.family_member_suggested_item, parent, false)
                vh = SuggestionViewHolder(view)
            }
        }

        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header holders match no branch and show their layout as inflated.
        when (holder) {
            is SuggestionViewHolder -> fillMemberView(holder, position)
            is FooterViewHolder -> fillFooterView(holder)
        }
    }

    /**
     * For example, with two members itemCount is 4: position 0 is the header, 3 is the footer, and
     * 1 and 2 are suggestions. With an empty list the count is 2, giving header 0 and footer 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER_VIEW
            itemCount - 1 -> FOOTER_VIEW
            else -> SUGGESTION_VIEW
        }
    }

    override fun getItemCount(): Int {
        // The two extra rows are the header and the footer.
        return membersRecyclerItems.size + 2
    }

    private fun fillFooterView(footerViewHolder: MemberSuggestionAdapter.FooterViewHolder) {
        // Accessibility services read the two strings joined by a comma.
        footerViewHolder.mFooterView.contentDescription = context.getString(R.string.accessibility_common_button) + ", " + context.getString(R.string.accessibility_family_member_add_button)
        footerViewHolder.mFooterView.setOnClickListener { clickListener?.onFooterClicked() }
    }

    private fun fillMemberView(memberViewHolder: SuggestionViewHolder, position: Int) {
        // Position 1 becomes index 0, which skips the header.
        val member = membersRecyclerItems[position - 1]

        //hide bottom line on last
        if (position == itemCount - 2) {
            memberViewHolder.separationLine.visibility = View.GONE
        } else {
            memberViewHolder.separationLine.visibility = View.VISIBLE
        }

        memberViewHolder.avatarView.setImageResource(FamilyAvatar.getResId(member.avatarId))
        memberViewHolder.nameLabel.text = member.name
        // The label has a precedence. Contract holders get a fixed label. Otherwise a non-empty
        // importInfo gives a channel label. Otherwise the label is INVISIBLE, which keeps its
        // layout space.
        if (member.isContractHolder) {
            memberViewHolder.importLabel.text = context.resources.getString(R.string.family_member_suggestion__contract_holder_label)
            memberViewHolder.importLabel.visibility = View.VISIBLE
        } else {
            if (!member.importInfo.isNullOrEmpty()) {
                // The resource name is built from importInfo. getIdentifier returns 0 when no such
                // string resource exists, and then the fixed family_member_channel_1100 string is
                // used.
                val channel = context.resources.getIdentifier("family_member_channel_" + member.importInfo, "string", context.packageName)
                if (channel > 0) {
                    val importChannel : String = context.resources.getString(channel)
                    memberViewHolder.importLabel.text = context.resources.getString(R.string.family_member_suggestion__imported_label, importChannel)
                    memberViewHolder.importLabel.visibility = View.VISIBLE
                } else {
                    val importChannel : String = context.resources.getString(R.string.family_member_channel_1100)
                    memberViewHolder.importLabel.text = context.resources.getString(R.string.family_member_suggestion__imported_label, importChannel)
                    memberViewHolder.importLabel.visibility = View.VISIBLE
                }
            } else {
                memberViewHolder.importLabel.visibility = View.INVISIBLE
            }
        }
        // The listener receives the list index, not the adapter position, taken from the position
        // captured at this bind.
        memberViewHolder.memberView.setOnClickListener { clickListener?.onMemberClicked(position - 1) }
    }

    /**
     * onMemberClicked receives an index into the list given to the constructor.
     */
    interface IOnItemClickedListener {
        fun onMemberClicked(index: Int)
        fun onFooterClicked()
    }

    /**
     * Subviews are looked up once per inflated row in init and reused on every bind.
     */
    private inner class SuggestionViewHolder(val memberView: View) : RecyclerView.ViewHolder(memberView) {

        val avatarView: ImageView
        val nameLabel: TextView
        val importLabel: TextView
        val separationLine :View

        init {
            avatarView = memberView.findViewById(R.id.family_member_item__avatar)
            nameLabel = memberView.findViewById(R.id.family_member_item__name)
            importLabel = memberView.findViewById(R.id.family_member_item__source)
            separationLine = memberView.findViewById(R.id.family_member_item_bottom_line)
        }
    }

    /**
     * The header has no fields because it is never bound.
     */
    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class FooterViewHolder(val mFooterView: View) : RecyclerView.ViewHolder(mFooterView)
}
