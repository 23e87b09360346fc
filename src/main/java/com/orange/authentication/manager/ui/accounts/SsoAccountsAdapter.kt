/*
 * Lists login entries as tappable rows that each have two display states. A long press on a
 * connected entry sends an analytics event, flips that entry's isDeleteMode flag and redraws the
 * row. bind then draws either a chevron with the original background or a trash icon on a delete
 * color. A tap reports through onEntryActivated when the row is in delete mode, and through
 * onItemChanged otherwise. Because the mode is stored on each LoginEntry, it survives view
 * recycling and list diffs made through AccountDiffCallback.
 */
package com.orange.authentication.manager.ui.accounts

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.orange.authentication.manager.R
import com.orange.authentication.manager.databinding.WasSsoFragmentBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.LoginEntry
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.extensions.applyChevronIcon
import com.orange.authentication.manager.ui.extensions.setHidden
import com.orange.authentication.manager.ui.extensions.setTextTint
import com.orange.authentication.manager.ui.extensions.updateTint

class SsoAccountsAdapter(private val listener: ActionListener) :
    ListAdapter<LoginEntry, SsoAccountsAdapter.SsoAccountViewHolder>(
        AccountDiffCallback()
    ) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SsoAccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = WasSsoFragmentBinding.inflate(inflater, parent, false)
        return SsoAccountViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: SsoAccountViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        holder.bind(item)


        // Only connected entries toggle delete mode. The listener still returns true for every
        // entry, which consumes the long press so no ordinary click follows it.
        holder.itemView.setOnLongClickListener {
            if (item.isConnected) {
                it.context?.let { context ->
                    AnalyticsEvent.Tracker.sendEvent(
                        ClientAuthenticationApiAnalyticsEvent.EventName.was_appuilong_compte,
                        context
                    )
                }
                item.isDeleteMode = !item.isDeleteMode
                // holder.adapterPosition is read when the press happens rather than captured at
                // bind time, so the redraw targets the row's current place.
                notifyItemChanged(holder.adapterPosition)
            }
            true
        }


        // The same tap means two different things depending on the entry's current delete mode.
        holder.itemView.setOnClickListener {

            if (item.isDeleteMode) {
                listener.onEntryActivated(item.login, holder.adapterPosition)
            } else {
                listener.onItemChanged(item)
            }

        }

    }


    inner class SsoAccountViewHolder(private val binding: WasSsoFragmentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The layout's original background is kept as a constant state so showChevronState can
         * restore it after showDeleteState has replaced it with a plain color.
         */
        private val defaultBackground = binding.root.background?.constantState

        fun bind(item: LoginEntry) {

            binding.entry = item
            binding.wasSdkChevron.applyChevronIcon()
            binding.wasSdkTrash.setImageResource(ThemeStyler.getTrashIcon())
            binding.wasSdkLogoAccount.setImageResource(ThemeStyler.getAvatarIcon())
            val isLoggedIn = item.isConnected
            val color = if (isLoggedIn) R.color.was_sdk_black else ThemeStyler.getGrey4Color()
            binding.wasSdkInputAccount.typeface =
                if (isLoggedIn) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            // These tints are always applied with false, so these rows never use the
            // expanded-style tint that the manage list uses.
            binding.wasSdkSsoState.setTextTint(false, ThemeStyler.getGrey3Color())
            binding.wasSdkLogoAccount.updateTint(false, color)

            binding.wasSdkSsoState.setHidden(item.isConnected)

            // Both branches set the background and the visibility of both icons, so a recycled
            // view shows the correct state whichever mode it was in before.
            if (item.isDeleteMode) {
                showDeleteState()
            } else {
                showChevronState()
            }
        }

        fun showChevronState() {
            // newDrawable gives each restore its own drawable instance. If the layout had no
            // background, the background becomes null.
            binding.root.background = defaultBackground?.newDrawable()
            binding.wasSdkChevron.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps each icon's space, so the row layout does not shift
            // when switching between the two states.
            binding.wasSdkTrash.visibility = View.INVISIBLE
        }

        fun showDeleteState() {
            // The delete color is resolved against the row's own context each time delete mode is
            // shown.
            binding.root.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.was_sdk_colorDelete
                )
            )
            binding.wasSdkChevron.visibility = View.INVISIBLE
            binding.wasSdkTrash.visibility = View.VISIBLE
        }
    }

}
