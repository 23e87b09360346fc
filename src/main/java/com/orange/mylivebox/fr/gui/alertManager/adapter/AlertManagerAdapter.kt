/*
 * Puts a sorted list of alert items into a RecyclerView and uses each item's type to choose
 * between a header row and an alert row. getItemViewType returns the enum ordinal,
 * onCreateViewHolder turns that ordinal into a layout, and onBindViewHolder fills only alert rows
 * from the item at that position. The list is read directly, so its size and order at call time
 * decide what is shown.
 */
package com.orange.mylivebox.fr.gui.alertManager.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.orange.mylivebox.fr.R

class AlertManagerAdapter (
        private val itemList: SortedList<AlertManagerItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The header type is ordinal 0. Every other type, such as speed test at ordinal 1, uses the
     * same alert layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        AlertManagerItem.ItemType.ITEM_TYPE_HEADER.ordinal -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.alert_manager_header, parent, false)
            // Header views are tagged with the string NO_DIVIDER, so they can be told apart from
            // alert rows by their tag.
            view.tag = "NO_DIVIDER"
            AlertHeaderViewHolder(view)
        }
        else -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.alert_manager_item, parent, false)
            AlertItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AlertHeaderViewHolder -> Unit // Do nothing
            is AlertItemViewHolder -> holder.bindItem(itemList[position])
            else -> throw IllegalStateException("Unknown view holder.")
        }
    }

    override fun getItemCount() = itemList.size()

    /**
     * This uses the enum ordinal, not the enum's own type number. For the declared order, ordinals
     * 0 to 4 equal those numbers.
     */
    override fun getItemViewType(position: Int) = itemList[position].type.ordinal

    inner class AlertHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    inner class AlertItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and kept nullable. If the layout lacks an id, that
         * part is left unset instead of crashing.
         */
        private val alertIcon: ImageView? = view.findViewById(R.id.diagnosis_alert__icon)
        private val alertTitle: TextView? = view.findViewById(R.id.diagnosis_alert__title)
        private val alertSubtitle: TextView? = view.findViewById(R.id.diagnosis_alert__subtitle)
        private val alertWarningIcon: ImageView? = view.findViewById(R.id.diagnosis_alert__warning_icon)

        /**
         * Holders are reused, so each branch sets visibility both ways. A recycled row must not
         * keep the previous item's icon or text.
         */
        fun bindItem(item: AlertManagerItem?) {
            item?.run {
                if (iconResId > 0) {
                    alertIcon?.setImageDrawable(ContextCompat.getDrawable(view.context, iconResId))
                    alertIcon?.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the icon's space, whereas a missing warning icon below uses
                    // GONE and frees its space.
                    alertIcon?.visibility = View.INVISIBLE
                }
                if (title.isNullOrEmpty()) {
                    alertTitle?.visibility = View.INVISIBLE
                } else {
                    alertTitle?.text = title
                    alertTitle?.visibility = View.VISIBLE
                }
                if (subTitle.isNullOrEmpty()) {
                    alertSubtitle?.visibility = View.INVISIBLE
                } else {
                    alertSubtitle?.text = subTitle
                    alertSubtitle?.visibility = View.VISIBLE
                }
                if (warningResId > 0) {
                    alertWarningIcon?.setImageDrawable(ContextCompat.getDrawable(view.context, warningResId))
                    alertWarningIcon?.visibility = View.VISIBLE
                } else {
                    alertWarningIcon?.visibility = View.GONE
                }
                // The listener is replaced on every bind, so a reused row calls the action of the
                // item it now shows.
                view.setOnClickListener {
                    clickAction.invoke()
                }
            }
        }
    }
}
