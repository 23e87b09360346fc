/*
 * Shows a list of map alerts in a RecyclerView, made of header rows and alert rows chosen by each
 * item's ItemType. onCreateViewHolder inflates one layout per numeric view type from
 * getItemViewType, and onBindViewHolder fills only alert rows. A repeater item gets its title from
 * the item itself, while other alerts get a title from their bubble type. Clicking an alert row
 * that has a bubble type calls vibrates on the view and then notifies every handler in the shared
 * listener list.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.bubbles.BubbleType
import com.orange.mylivebox.fr.gui.map.bubbles.IBubbleQueueEventHandler
import com.orange.mylivebox.fr.utils.vibrates

class MapAlertListAdapter(val context: Context, private var alertArray: List<AlertAdapterItem>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null bubbleType means the row gets no click listener, and for plain alerts no title is
     * set.
     */
    open class AlertAdapterItem(val itemType:ItemType, val bubbleType: BubbleType?)

    /**
     * The title is shown exactly as given, even if null, and deviceId is passed along when the row
     * is clicked.
     */
    class BadlyPositionedRepeaterAdapterItem(itemType: ItemType, bubbleType: BubbleType?,
                                             val title:String?, val deviceId: String)
        : AlertAdapterItem(itemType, bubbleType)

    /**
     * This list is read when a row is clicked, not when it is bound, so listeners registered after
     * binding are still called.
     */
    private val listenerArray = ArrayList<IBubbleQueueEventHandler>()

    enum class ItemType {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_ALERT;
        /**
         * These numbers must match the branches in onCreateViewHolder: for example,
         * ITEM_TYPE_ALERT gives 1, which inflates bubble_info_alerts_recycler_item.
         */
        val numericType get() = when(this) {
            ITEM_TYPE_HEADER -> 0
            ITEM_TYPE_ALERT -> 1
        }
    }

    /**
     * Header rows are never filled in onBindViewHolder and show the inflated layout as it is.
     */
    class HeaderHolder(view : View) : RecyclerView.ViewHolder(view)

    inner class AlertHolder(view : View) : RecyclerView.ViewHolder(view) {
        private val alertItemView = view
        private val alertTitleView: TextView = view.findViewById(R.id.alerts_item_title)

        /**
         * The title comes from the item rather than from a string resource.
         */
        fun fillBadlyPositionedRepeaterHolderView(alertItem: BadlyPositionedRepeaterAdapterItem) {
            alertTitleView.text = alertItem.title
            if (alertItem.bubbleType != null) {
                alertItemView.setOnClickListener{ view ->
                    view.vibrates(context)
                    listenerArray.forEach {
                        it.onAlertSelected(alertItem.bubbleType, alertItem.deviceId)
                    }
                }
            }
        }

        /**
         * Bubble types that are not listed here leave the title text as it is.
         */
        fun fillAlertHolderView(alertItem: AlertAdapterItem) {
            alertItem.bubbleType?.let {
                when(it) {
                    BubbleType.SMART_WIFI_ALERT ->
                        alertTitleView.text = context.resources.getString(R.string.alerts_smart_wifi_title)
                    BubbleType.WIFI_REPEATER_BADLY_POSITIONED ->
                        alertTitleView.text = context.resources.getString(R.string.alerts_wifi_repeater_prediag_title)
                    BubbleType.DEVICES_OUT_OF_REACH ->
                        alertTitleView.text = context.resources.getString(R.string.alerts_devices_prediag_title)
                    BubbleType.OVERFLOW ->
                        alertTitleView.text = context.resources.getString(R.string.alerts_overflow_title)
                    else -> {}
                }
            }
            if (alertItem.bubbleType != null) {
                alertItemView.setOnClickListener{ view ->
                    view.vibrates(context)
                    listenerArray.forEach {
                        // Plain alerts send null as the device id.
                        it.onAlertSelected(alertItem.bubbleType, null)
                    }
                }
            }
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            ItemType.ITEM_TYPE_HEADER.numericType -> {
                val headerView = inflater.inflate(R.layout.bubble_info_alerts_recycler_header, parent, false)
                HeaderHolder(headerView)
            }
            ItemType.ITEM_TYPE_ALERT.numericType -> {
                val alertsView = inflater.inflate(R.layout.bubble_info_alerts_recycler_item, parent, false)
                AlertHolder(alertsView)
            }
            else -> {
                // Any view type other than 0 or 1 throws here.
                throw Exception("Unsupported type")
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Positions outside the list are ignored without binding anything.
        if (position < 0 || position >= alertArray.size) {
            return
        }
        when (alertArray[position].itemType) {
            ItemType.ITEM_TYPE_ALERT -> {
                val alertItem = alertArray[position]
                // The runtime class decides which fill method runs. The cast holds because
                // ITEM_TYPE_ALERT items always map to view type 1, which creates an AlertHolder.
                if (alertItem is BadlyPositionedRepeaterAdapterItem) {
                    (viewHolder as AlertHolder).fillBadlyPositionedRepeaterHolderView(alertItem)
                } else {
                    (viewHolder as AlertHolder).fillAlertHolderView(alertItem)
                }
            }
            else -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the upper bound is checked here.
        if (position >= itemCount) {
            throw ArrayIndexOutOfBoundsException()
        }
        return alertArray[position].itemType.numericType
    }

    override fun getItemId(position: Int): Long {
        if (position >= itemCount) {
            throw ArrayIndexOutOfBoundsException()
        }
        // The shown item classes do not override hashCode, so the id comes from the object's
        // identity hash.
        return alertArray[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return alertArray.size
    }

    fun registerListener(listener: IBubbleQueueEventHandler) {
        // There is no duplicate check, so a listener added twice is called twice for each click.
        listenerArray.add(listener)
    }

    fun unregisterListener(listener: IBubbleQueueEventHandler) {
        // This removes only the first matching entry.
        listenerArray.remove(listener)
    }

}
