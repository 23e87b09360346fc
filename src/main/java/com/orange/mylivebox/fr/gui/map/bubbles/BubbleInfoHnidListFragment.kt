/*
 * A map bubble that lists a header row followed by sorted Wi-Fi or CPL network devices in a
 * RecyclerView. onCreateView puts the recycler into the base bubble container and builds the
 * adapter over the shared hnidList, with the queue event handler registered on it. setHnidList
 * rebuilds the rows from the given devices and swaps them into hnidList on the UI thread, so the
 * adapter sees them whether it was created before or after the call. When there is nothing to
 * list, the bubble closes itself.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.map.adapter.MapHnidListAdapter
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.tools.logger.Logger

class BubbleInfoHnidListFragment(private val bubbleActivity: Activity,
                                 var itemType: MapItemType, arrowUpOrientation: Boolean = false,
                                 private val bubbleQueueEventHandler: IBubbleQueueEventHandler) :
        BubbleInfoFragment(arrowUpOrientation) {

    private lateinit var hnidItemsView: RecyclerView
    private var hnidListRecyclerAdapter: MapHnidListAdapter? = null
    private val LOG_TAG = BubbleInfoHnidListFragment::class.java.name
    /**
     * The adapter is handed this exact list instance, and setHnidList only clears and refills it.
     * Reassigning it would leave the adapter showing the old rows.
     */
    private var hnidList = mutableListOf<MapHnidListAdapter.HnidsAdapterItem>()

    val hostActivity: Activity
        get() = bubbleActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Keeps this fragment instance across configuration changes, so hnidList and the
        // constructor arguments stay in place.
        retainInstance = true
        hnidItemsView = inflater.inflate(R.layout.bubble_info_hnids_recycler, container, false) as RecyclerView
        bubbleInfoContainer.addView(hnidItemsView)

        val layoutManager = NPALinearLayoutManager(context)
        hnidItemsView.layoutManager = layoutManager
        hnidListRecyclerAdapter = MapHnidListAdapter(bubbleActivity, hnidList, itemType)

        hnidListRecyclerAdapter?.registerMapListener(bubbleQueueEventHandler)
        hnidItemsView.adapter = hnidListRecyclerAdapter

        return view
    }

    fun setHnidList(newHnidList: List<IGrdDevice>) {
        val tempList = mutableListOf<GrdDeviceInternal>()
        // The row list always starts with a single header item whose device is null. Device rows
        // are appended after it.
        val newItems = mutableListOf(MapHnidListAdapter.HnidsAdapterItem(MapHnidListAdapter.ItemType.ITEM_TYPE_HEADER, null))
        // Only the Wi-Fi and CPL group types use the given devices. Any other type is treated as
        // an empty input, which takes the closing branch below.
        val inList = when(itemType) {
            MapItemType.ITEM_GROUP_HNID_WIFI,
            MapItemType.ITEM_GROUP_HNID_CPL -> {
                newHnidList
            }
            else -> {
                listOf()
            }
        }

        if(inList.isNotEmpty()) {
            // Copy each device with the bubble's activity as context
            for(iGrdDevice in inList) {
                (iGrdDevice as GrdDeviceInternal)

                with (GrdDeviceInternal.Companion) {
                    tempList.add(GrdDeviceInternal(bubbleActivity, iGrdDevice))
                }
            }
            // Rows are sorted by qualityLevel in ascending order, with ties broken by lower-cased
            // name. For example, devices (2, "b"), (1, "Z") and (2, "A") come out as Z, A, b.
            for(grdDeviceInternal in tempList.sortedWith(compareBy<GrdDeviceInternal> { it.qualityLevel }
                    .thenBy { it.name.toLowerCase() })) {
                newItems.add(MapHnidListAdapter.HnidsAdapterItem(MapHnidListAdapter.ItemType.ITEM_TYPE_HNID, grdDeviceInternal))
            }

            // Before onCreateView the adapter is null; it picks up the filled list when created.
            // The list is refilled and notified on the UI thread.
            bubbleActivity.runOnUiThread {
                hnidList.clear()
                hnidList.addAll(newItems)
                hnidListRecyclerAdapter?.notifyDataSetChanged()
            }
            if(hnidListRecyclerAdapter != null)
            {
                Logger.d(LOG_TAG, "mHnidsRecyclerAdapter is not null")
            }
            else
            {
                Logger.d(LOG_TAG, "mHnidsRecyclerAdapter is null")
            }
        }
        else
        {
            // The empty case still resets the list to the header row alone before the bubble
            // closes.
            bubbleActivity.runOnUiThread {
                hnidList.clear()
                hnidList.addAll(newItems)
                hnidListRecyclerAdapter?.notifyDataSetChanged()
            }
            // closeFragment runs on the caller's thread right after the refill is posted, so the
            // refill may run after the close has begun.
            closeFragment()
        }
    }
}
