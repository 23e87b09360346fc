/*
 * Feeds a RecyclerView with AlertAdapterItem entries, each either a header row or an alert row.
 * getItemViewType turns each entry's ItemType into a numeric view type, onCreateViewHolder
 * inflates the matching layout from that number, and onBindViewHolder fills only alert rows
 * through AlertHolder. Clicking an alert row vibrates the view and passes its BubbleType to every
 * IMapClickListener registered at that moment.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.IMapClickListener
import com.orange.mylivebox.fr.gui.map.bubbles.BubbleType
import com.orange.mylivebox.fr.utils.vibrates

class MapMultiAlertsAdapter(
        val context: Context,
        private var alertArray: List<AlertAdapterItem>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ItemType{
        ITEM_TYPE_HEADER,
        ITEM_TYPE_ALERT;

        /**
         * These numbers are the view type values, and onCreateViewHolder matches against the same
         * calls, so header is 0 and alert is 1 both ways.
         */
        fun getNumericType(): Int{
            return when(this){
                ITEM_TYPE_HEADER -> 0
                ITEM_TYPE_ALERT -> 1
            }
        }
    }

    inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)
    inner class AlertHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val alertItemView = view
        private val alertTitleView: TextView = view.findViewById(R.id.alerts_item_title)

        /**
         * A holder may be reused, so the click state is reset on every bind. OVERFLOW and
         * OUT_OF_REACH set a title string, while other non-null types leave the title text as it
         * was.
         */
        fun fillAlertHolderView(alertItem: AlertAdapterItem) {
            //Fill item
            alertItem.bubbleType?.let {
                when (it){
                    BubbleType.OVERFLOW -> {
                        alertTitleView.text = context.resources.getString(R.string.alerts_overflow_title)
                    }
                    BubbleType.OUT_OF_REACH -> {
                        alertTitleView.text = context.resources.getString(R.string.alerts_prediag_title)
                    }
                    else -> {}
                }
            }

            //Setup listener
            if(alertItem.bubbleType!= null) {
                // The listener list is read when the click happens, not at bind time, so listeners
                // added or removed later still apply.
                alertItemView.setOnClickListener {
                    it.vibrates(context)
                    mapListenerArray.forEach { mapListener ->
                        mapListener.onAlertClicked(alertItem.bubbleType)
                    }
                }
            } else {
                // Blanking the title and dropping the listener clears what a reused holder could
                // keep from an earlier alert.
                alertTitleView.text = ""
                alertItemView.setOnClickListener(null)
                alertItemView.isClickable = false
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType){
            ItemType.ITEM_TYPE_HEADER.getNumericType() ->{
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.bubble_info_alerts_recycler_header, parent, false)
                HeaderHolder(view)
            }
            ItemType.ITEM_TYPE_ALERT.getNumericType() ->{
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.bubble_info_alerts_recycler_item, parent, false)
                AlertHolder(view)
            }
            else -> {
                // Only 0 and 1 are accepted, so any value outside ItemType ends here.
                throw Exception("Unsupported type")
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Positions outside the list are ignored, and header rows need no binding. The cast relies
        // on getItemViewType having given the same position the alert type.
        if(position in (0 until alertArray.size)) {
            when (alertArray[position].itemType) {
                ItemType.ITEM_TYPE_HEADER -> {

                }
                ItemType.ITEM_TYPE_ALERT -> {
                    (viewHolder as AlertHolder).fillAlertHolderView(alertArray[position])
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the upper bound is checked, so a negative position fails in the list access
        // instead.
        if(position >= itemCount) throw ArrayIndexOutOfBoundsException()
        return alertArray[position].itemType.getNumericType()
    }

    override fun getItemId(position: Int): Long {
        if(position >= itemCount) throw ArrayIndexOutOfBoundsException()
        // AlertAdapterItem does not override hashCode, so the id comes from the item object's
        // identity, and two items with equal fields usually get different ids.
        return alertArray[position].hashCode().toLong()
    }

    override fun getItemCount(): Int = alertArray.size

    //----------------------------------------------------------------------------------------------
    // Manage listeners
    private val mapListenerArray = arrayListOf<IMapClickListener>()

    /**
     * Duplicates are not checked, so registering one listener twice delivers each click twice, and
     * remove drops one occurrence.
     */
    fun registerMapListener(mapListener: IMapClickListener){
        mapListenerArray.add(mapListener)
    }

    fun unregisterMapListener(mapListener: IMapClickListener){
        mapListenerArray.remove(mapListener)
    }

    /**
     * A null bubbleType makes an alert row blank and not clickable.
     */
    class AlertAdapterItem(val itemType: ItemType, val bubbleType: BubbleType?)


}
