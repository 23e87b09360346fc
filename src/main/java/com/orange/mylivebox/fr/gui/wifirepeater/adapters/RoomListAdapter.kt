package com.orange.mylivebox.fr.gui.wifirepeater.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orange.mylivebox.fr.R

/**
 * The list reference is kept as passed in, so changes to it show up only after the adapter is
 * notified.
 */
class RoomListAdapter(context: Context?, data: List<String>, itemClickListener: ItemClickListener) : RecyclerView.Adapter<RoomListAdapter.ViewHolder>() {
    private val rooms: List<String> = data
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var clickListener: ItemClickListener? = itemClickListener

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the row's XML layout params.
        val view = inflater.inflate(R.layout.room_list_item_view, parent, false)
        return ViewHolder(view)
    }

    // binds the data to the TextView in each row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room = rooms[position]
        holder.textView.text = room
    }

    // total number of rows
    override fun getItemCount(): Int {
        return rooms.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var textView: TextView = itemView.findViewById(R.id.room_tv)

        override fun onClick(view: View?) {
            // Does nothing when no listener is set. The item is looked up by the holder's current
            // adapter position, not the position it was bound at.
            if (clickListener != null) clickListener!!.onListItemClick(view, getItem(adapterPosition))
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    // convenience method for getting data at click position
    fun getItem(id: Int): String {
        // id is a position index into rooms; an index outside 0 until size throws
        // IndexOutOfBoundsException.
        return rooms[id]
    }

    // allows clicks events to be caught
    interface ItemClickListener {
        fun onListItemClick(view: View?, item: String)
    }
}
