/*
 * Shows a bubble listing the devices of a CPL or Wi-Fi HNID map item, placed inside the container
 * built by BubbleInfoFragment. onCreateView creates a MapHnidsAdapter over hnidsList and registers
 * the host activity as its click listener. setHnidsList later turns incoming IGrdDevice objects
 * into sorted adapter items, which applyHnidsList swaps in on the UI thread. A result with no
 * devices closes the bubble.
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
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.map.IMapClickListener
import com.orange.mylivebox.fr.gui.map.adapter.MapHnidsAdapter
import com.orange.mylivebox.fr.gui.map.adapter.MapHnidsAdapter.HnidsAdapterItem
import com.orange.mylivebox.fr.gui.map.adapter.MapHnidsAdapter.ItemType
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.tools.logger.Logger

class BubbleInfoHnidFragment(val bubbleActivity: Activity, var itemType: MapItemType, arrowUpOrientation: Boolean = false)
    : BubbleInfoFragment(arrowUpOrientation) {

    private val LOG_TAG = BubbleInfoHnidFragment::class.java.name
    private var hnidsList = mutableListOf<HnidsAdapterItem>()
    private var mHnidsRecyclerAdapter: MapHnidsAdapter?=null
    private lateinit var hnidItemsView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val mRoot = super.onCreateView(inflater, container, savedInstanceState)
        // retainInstance keeps this fragment object across configuration changes, so hnidsList and
        // the adapter reference survive while the view is rebuilt.
        retainInstance=true

        //******************************************************************************
        //Inflate part dedicated to HNIDs list
        hnidItemsView = inflater.inflate(R.layout.bubble_info_hnids_recycler, container, false) as RecyclerView
        bubbleInfoContainer.addView(hnidItemsView)

        val mLayoutManager = NPALinearLayoutManager(this.context)
        hnidItemsView.layoutManager = mLayoutManager
        // activity is null when the fragment is not attached, so the constructor's activity is
        // used instead. It must implement IMapClickListener, or the cast below throws.
        val hostActivity: Activity = activity ?: bubbleActivity
        // The adapter is given hnidsList itself, which applyHnidsList later clears and refills in
        // place.
        mHnidsRecyclerAdapter = MapHnidsAdapter(hostActivity, hnidsList, itemType)

        mHnidsRecyclerAdapter?.registerMapListener(hostActivity as IMapClickListener)
        hnidItemsView.adapter = mHnidsRecyclerAdapter
        //******************************************************************************

        return mRoot
    }

    fun setHnidsList(newHnidsList: List<IGrdDevice>){

        // Only the CPL and Wi-Fi HNID types show devices. Any other type gets an empty list,
        // leaving just the header and closing the bubble.
        val itemArray : List<IGrdDevice> = when(itemType){
            MapItemType.ITEM_HNID_CPL, MapItemType.ITEM_HNID_WIFI -> (newHnidsList)
            else -> emptyList()
        }
        var regrouppedHnidsList = mutableListOf<GrdDeviceInternal>()

        val newItems = mutableListOf<HnidsAdapterItem>()
        // Every result starts with one header row, even when no devices follow.
        newItems.add(HnidsAdapterItem(ItemType.ITEM_TYPE_HEADER, null))
        if(!itemArray.isNullOrEmpty()) {
            (itemArray).forEach {
                // Each device must be a GrdDeviceInternal, and any other IGrdDevice throws
                // ClassCastException here.
                it as GrdDeviceInternal
                regrouppedHnidsList.add(GrdDeviceInternal(bubbleActivity, it))
            }

            // Devices are sorted by qualityLevel ascending, then by lowercase name. For example,
            // (1,"b"), (2,"c"), (1,"A") become (1,"A"), (1,"b"), (2,"c"). Each
            // liveboxManagerDevice must be an ILiveboxIpDevice.
            regrouppedHnidsList.sortedWith(compareBy ({((it.liveboxManagerDevice as ILiveboxIpDevice).qualityLevel)}, {it.name.toLowerCase()})).forEach{
                newItems.add(HnidsAdapterItem(ItemType.ITEM_TYPE_HNID, it))
            }

            applyHnidsList(newItems)
            if(mHnidsRecyclerAdapter!=null) {
                Logger.d(LOG_TAG, "mHnidsRecyclerAdapter is not null")
            } else { Logger.d(LOG_TAG, "mHnidsRecyclerAdapter is null") }
        }else{
            applyHnidsList(newItems)
            // The header-only list is applied before closing, so the adapter keeps no stale
            // devices.
            closefragment()
        }
    }

    private fun applyHnidsList(items: List<HnidsAdapterItem>) {
        // The clear, refill and notify run together on the UI thread, so the RecyclerView never
        // sees the list change without the matching notification.
        bubbleActivity.runOnUiThread {
            hnidsList.clear()
            hnidsList.addAll(items)
            // If onCreateView has not run yet, the adapter is null. The list still updates, and
            // the adapter created later starts from it.
            mHnidsRecyclerAdapter?.notifyDataSetChanged()
        }
    }


}
