/*
 * Shows login entries as rows that expand one at a time to reveal delete and disconnect buttons.
 * ListAdapter diffs new lists through AccountDiffCallback. Expansion is stored in each
 * LoginEntry's isExpanded flag, and selectedPosition remembers the last tapped row so that tapping
 * another row collapses it. Button taps are passed to the CallbackListener with the entry's login
 * and the position captured when the row was bound.
 */
package com.orange.authentication.manager.ui.accounts

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.orange.authentication.manager.R
import com.orange.authentication.manager.databinding.WasManageItemFragmentBinding
import com.orange.authentication.manager.ui.LoginEntry
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.extensions.applyChevronIcon
import com.orange.authentication.manager.ui.extensions.setHidden
import com.orange.authentication.manager.ui.extensions.setTextTint
import com.orange.authentication.manager.ui.extensions.updateTint
import com.orange.authentication.manager.ui.extensions.updateTintWithCallback

class ManageAccountsAdapter(private val clickListener: CallbackListener) :
    ListAdapter<LoginEntry, ManageAccountsAdapter.ManageAccountViewHolder>(
        AccountDiffCallback()
    ) {

    // Position of the currently expanded entry, -1 when none is expanded
    var selectedPosition = -1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ManageAccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = WasManageItemFragmentBinding.inflate(inflater, parent, false)

        return ManageAccountViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ManageAccountViewHolder,
        position: Int
    ) {

        val entry = getItem(position)
        holder.bind(entry)

        // The tapped entry flips its own flag. If a different row was remembered, that row is
        // collapsed and redrawn first. For example, with row 2 expanded, tapping row 4 sets row
        // 2's isExpanded to false, redraws rows 2 and 4, and stores 4. Tapping the same row twice
        // only toggles it.
        holder.itemView.setOnClickListener {
            entry.isExpanded = !entry.isExpanded
            // The itemCount check stops getItem from being asked for a remembered position beyond
            // a list that has since shrunk.
            if (selectedPosition != -1 && selectedPosition < itemCount && position != selectedPosition) {
                val previousItem = getItem(selectedPosition)
                previousItem.isExpanded = false
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            notifyItemChanged(position)
        }
        // Disconnect reports through onEntrySelected, and delete reports through
        // onEntryDeselected. Only delete then redraws its row.
        holder.binding.wasSdkLoginButtonDisconnect.setOnClickListener {
            clickListener.onEntrySelected(entry.login, position)
        }
        holder.binding.wasSdkLoginButtonDelete.setOnClickListener {
            clickListener.onEntryDeselected(entry.login, position)
            notifyItemChanged(position)
        }
    }

    inner class ManageAccountViewHolder(
        val binding: WasManageItemFragmentBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Every visual property is set from the entry on each bind, so a recycled view never keeps
         * the look of the entry it showed before.
         */
        fun bind(entry: LoginEntry) {
            binding.entry = entry
            val itemView = itemView
            itemView.context.let {
                ThemeStyler.applySecondaryStyle(binding.wasSdkLoginButtonDelete, it)
                ThemeStyler.applySecondaryStyle(binding.wasSdkLoginButtonDisconnect, it)
            }

            binding.wasSdkManageImage.applyChevronIcon()

            binding.wasSdkManageAvatar.setImageResource(ThemeStyler.getAvatarIcon())
            // Connected entries get a black avatar tint and a bold login. Other entries get the
            // theme's grey tint and the default typeface.
            val color = if (entry.isConnected) R.color.was_sdk_black else ThemeStyler.getGrey4Color()
            binding.wasSdkManageLogin.typeface =
                if (entry.isConnected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            // The tints of the login, state, chevron and avatar all switch on isExpanded, so an
            // expanded row is drawn differently from collapsed rows.
            binding.wasSdkManageLogin.setTextTint(entry.isExpanded, R.color.was_sdk_black)
            binding.wasSdkManageState.setTextTint(entry.isExpanded, ThemeStyler.getGrey3Color())
            binding.wasSdkManageImage.updateTintWithCallback(entry.isExpanded)
            binding.wasSdkManageAvatar.updateTint(entry.isExpanded, color)
            binding.wasSdkManageLogin.text = entry.login

            // The state label's hidden flag is isConnected. The delete button's flag is "not
            // expanded". The disconnect button's flag is "not expanded or not connected", so
            // disconnect can only appear on an expanded, connected entry.
            binding.wasSdkManageState.setHidden(entry.isConnected)
            binding.wasSdkLoginButtonDelete.setHidden(!entry.isExpanded)
            binding.wasSdkLoginButtonDisconnect.setHidden(!entry.isExpanded || !entry.isConnected)
        }


    }
}
