/*
 * Shows a fixed strip of 11 avatar images in a RecyclerView and marks one of them as selected by
 * showing its selection view. The constructor takes a one-based selected position, and each row
 * loads its image with the one-based id position + 1. A click reports the row's zero-based
 * position to the optional listener. The adapter never changes its own selection after
 * construction.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.family.FamilyAvatar

class MemberAvatarAdapter(
    private val context: Context,
    selectedPosition: Int,
    private val clickListener: IOnItemClickedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Turns the one-based selectedPosition into a zero-based index and clamps out-of-range values
     * to the last row; itemCount is the constant 11, so 3 gives 2, while 0 or 12 both give 10.
     */
    private var selectedIndex = if (selectedPosition <  1 || (itemCount - 1) < selectedPosition) itemCount - 1 else selectedPosition - 1

    interface IOnItemClickedListener {
        fun onAvatarClicked(parIndex: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val memberViewHolder: RecyclerView.ViewHolder

        val view: View = LayoutInflater.from(context).inflate(R.layout.family_member_avatar_item, parent, false)
        memberViewHolder = AvatarViewHolder(view)

        return memberViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        fillMemberView(holder as AvatarViewHolder, position)
    }

    private fun fillMemberView(memberViewHolder: AvatarViewHolder, position: Int) {
        // The avatar id is one more than the zero-based position, matching the conversion made for
        // selectedIndex.
        memberViewHolder.avatarView.setImageResource(FamilyAvatar.getResId(position + 1))
        // Both branches set visibility because holders are recycled; without the else, a reused
        // view would keep a stale selection mark. INVISIBLE keeps the mark's layout space.
        if (position == selectedIndex) {
            memberViewHolder.selectionView.visibility = View.VISIBLE
        } else {
            memberViewHolder.selectionView.visibility = View.INVISIBLE
        }
        memberViewHolder.memberView.setOnClickListener {
            // The reported index is zero-based, one less than the avatar id used for the image.
            clickListener?.onAvatarClicked(position)
        }
    }

    override fun getItemCount(): Int {
        // Fixed count, also read by the selectedIndex initialiser during construction.
        return 11
    }

    private inner class AvatarViewHolder(val memberView: View) : RecyclerView.ViewHolder(memberView) {
        val avatarView: ImageView = memberView.findViewById(R.id.family_member_avatar_item_image)
        val selectionView: View = memberView.findViewById(R.id.family_member_avatar_item_selection)
    }
}
