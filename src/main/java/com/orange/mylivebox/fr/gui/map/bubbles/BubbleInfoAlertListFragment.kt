/*
 * Shows several queued alerts as a RecyclerView list inside the base bubble container.
 * setAlertsList turns BubbleQueueItems into adapter rows: a header, then one row per item, with
 * badly positioned repeater rows carrying a message built from the MapActivity repeater list. The
 * adapter is built in onCreateView over the same mutable list, so the list can be filled before
 * the view exists, as BubbleFragmentProvider does. Later updates are shown through
 * notifyDataSetChanged on the UI thread, and an empty list closes the bubble.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.devicedetection.GrdDistance
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.map.adapter.MapAlertListAdapter
import com.orange.tools.logger.Logger

class BubbleInfoAlertListFragment(val activity: Activity, arrowUpOrientation: Boolean? = null, private val bubbleQueueEventHandler: IBubbleQueueEventHandler) : BubbleInfoFragment(arrowUpOrientation) {
    private val LOG_TAG = BubbleInfoAlertListFragment::class.java.name
    private var alertListRecyclerAdapter : MapAlertListAdapter? = null
    /**
     * The adapter holds this exact instance. It is changed in place and never reassigned, so the
     * adapter sees every change.
     */
    private var alertItemList = mutableListOf<MapAlertListAdapter.AlertAdapterItem>()
    private lateinit var multiAlertsItemsView : RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.d(LOG_TAG, "entering alertItemList = $alertItemList")
        val fragmentView = super.onCreateView(inflater, container, savedInstanceState)

        // retainInstance keeps this fragment instance, with its alert list, across configuration
        // changes.
        retainInstance = true
        multiAlertsItemsView = inflater.inflate(R.layout.bubble_info_alerts_recycler, container, false) as RecyclerView
        bubbleInfoContainer.addView (multiAlertsItemsView)
        val layoutManager = NPALinearLayoutManager(context)
        multiAlertsItemsView.layoutManager = layoutManager

        // Adapter events are passed on to the queue handler through registerListener.
        alertListRecyclerAdapter = MapAlertListAdapter(activity, alertItemList)
        alertListRecyclerAdapter?.registerListener (bubbleQueueEventHandler)
        multiAlertsItemsView.adapter = this.alertListRecyclerAdapter

        return fragmentView
    }

    fun setAlertsList(newAlertsList: List<BubbleQueueItem>) {
        Logger.d(LOG_TAG, "entering newAlertsList = $newAlertsList ")
        if (newAlertsList.isNotEmpty()) {
            alertItemList.clear()
            alertItemList.add(MapAlertListAdapter.AlertAdapterItem(MapAlertListAdapter.ItemType.ITEM_TYPE_HEADER, null))
            // Empty when the activity is not a MapActivity or has no list; every repeater row then
            // gets the generic title.
            val badlyPositionedRepeaterList: List<IGrdDevice> =( bubbleQueueEventHandler.activity as? MapActivity) ?.badlyPositionedRepeaterList ?: mutableListOf()
            // Rows follow the BubbleType declaration order, not the queue order.
            newAlertsList.sortedBy { it.bubbleType.ordinal }.forEach {
                if (it.bubbleType == BubbleType.WIFI_REPEATER_BADLY_POSITIONED) {
                    var deviceName: String? = null
                    var deviceDistanceToLivebox : GrdDistance = GrdDistance.NOT_APPLICABLE
                    // If several devices share the id, the last match supplies the name and
                    // distance.
                    badlyPositionedRepeaterList.forEach { device ->
                        if (device.id == it.id) {
                            deviceName = device.name
                            deviceDistanceToLivebox = device.distanceToLivebox
                        }
                    }
                    // Example: a known repeater at TOO_CLOSE gives label_4 with its name and the
                    // "too strong" text. Any other distance, NOT_APPLICABLE included, gives "too
                    // weak". An unmatched id gives the generic title.
                    val message = if (deviceName != null)
                                        if (deviceDistanceToLivebox == GrdDistance.TOO_CLOSE) {
                                            bubbleQueueEventHandler.activity.getString(R.string.map_bubble_wifi_repeater_badly_positioned_label_4, deviceName, bubbleQueueEventHandler.activity.getString(R.string.map_bubble_wifi_repeater_badly_positioned_too_strong))
                                        }
                                        else {
                                            bubbleQueueEventHandler.activity.getString(R.string.map_bubble_wifi_repeater_badly_positioned_label_4, deviceName, bubbleQueueEventHandler.activity.getString(R.string.map_bubble_wifi_repeater_badly_positioned_too_weak))
                                        }
                                    else
                                        bubbleQueueEventHandler.activity.getString(R.string.map_bubble_wifi_repeater_badly_positioned_title)
                    // A null item id is stored as an empty string.
                    alertItemList.add(MapAlertListAdapter.BadlyPositionedRepeaterAdapterItem(MapAlertListAdapter.ItemType.ITEM_TYPE_ALERT, BubbleType.WIFI_REPEATER_BADLY_POSITIONED, message,  it.id ?: ""))
                }
                else {
                    alertItemList.add(MapAlertListAdapter.AlertAdapterItem(MapAlertListAdapter.ItemType.ITEM_TYPE_ALERT, it.bubbleType))
                }
            }
            // Before onCreateView there is no adapter to notify, so the filled list is simply read
            // when the adapter is created.
            if (alertListRecyclerAdapter != null) {
                Logger.d(LOG_TAG, "alertItemList = $alertItemList ")
                // Only the notification goes to the UI thread; the list itself is changed on the
                // calling thread.
                activity.runOnUiThread{
                    alertListRecyclerAdapter?.notifyDataSetChanged()
                }

            }
        }
        else {
            // An empty list closes the bubble instead of showing only the header.
            closeFragment()
        }
    }
}
