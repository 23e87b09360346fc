/*
 * Binds NotificationItem values to the rows of a RecyclerView. It reads the caller's list on every
 * bind and count, so changes to that list show after a notify call. Each row shows an optional
 * image, a title, a text, an optional warning marker and an arrow. Only rows with a non-blank url
 * are clickable, and a click hands the whole item back through IOnItemClickedListener.
 */
package com.orange.mylivebox.fr.gui.notification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.notificationcenter.NotificationItem

internal class NotificationCenterAdapter(
    private val context: Context,
    private val itemList: List<NotificationItem>,
    private val clickListener: IOnItemClickedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller implements this. The adapter invokes it only from a row click.
     */
    interface IOnItemClickedListener {
        fun onNotificationClicked(notificationItem: NotificationItem)
    }

    // View holder for a notification list item
    private inner class BasicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.notification_item_img)
        val titleView: TextView = view.findViewById(R.id.notification_item_title)
        val textView: TextView = view.findViewById(R.id.notification_item_text)
        val warningView: View = view.findViewById(R.id.notification_item_warning)
        val nextView: View = view.findViewById(R.id.notification_item_next)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notification_center_list_item, parent, false)
        return BasicViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    /**
     * onCreateViewHolder only ever creates BasicViewHolder, so the exception is reached only if
     * another holder type is added.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BasicViewHolder -> {
                fillView(holder, itemList[position])
            }
            else -> throw IllegalArgumentException("holder is not BasicViewHolder")
        }
    }

    /**
     * Rows are recycled, so each branch below sets visibility and the click listener explicitly.
     * Leaving either side out would let a row keep the previous item's image, marker or click
     * target.
     */
    private fun fillView(holder: BasicViewHolder, notification: NotificationItem) {
        if (!notification.imgUrl.isNullOrBlank()) {
            holder.imageView.isVisible = true
            // Remote images are loaded by URL, anything else is taken as a drawable resource name
            if (notification.imgUrl.startsWith("http", true)) {
                Glide.with(context).load(notification.imgUrl).error(R.drawable.ic_info_black).placeholder(R.drawable.ic_info_black).into(holder.imageView)
            } else {
                Glide.with(context).load(getImageResourceFromDrawables(notification.imgUrl)).error(R.drawable.ic_info_black).placeholder(R.drawable.ic_info_black).into(holder.imageView)
            }
        } else {
            holder.imageView.isVisible = false
        }
        holder.titleView.text = notification.title
        holder.textView.text = notification.text
        if (notification.showWarning) {
            holder.warningView.isVisible = true
        } else {
            holder.warningView.isVisible = false
        }
        if (!notification.url.isNullOrBlank()) {
            holder.nextView.isVisible = true
            holder.itemView.setOnClickListener {
                clickListener.onNotificationClicked(notification)
            }
        } else {
            // Invisible keeps the arrow's space in the layout, while the image above is hidden as
            // gone and frees its space.
            holder.nextView.isInvisible = true
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * getIdentifier returns 0 when no drawable has that name. The load then fails and the error
     * drawable set in fillView is shown.
     */
    private fun getImageResourceFromDrawables(imageName: String): Int {
        return context.resources.getIdentifier(imageName, "drawable", context.packageName)
    }

}
