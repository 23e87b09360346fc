/*
 * Shows a map bubble that lists several alerts under one header row. The fragment owns
 * alertItemList and gives that same list to MapMultiAlertsAdapter in onCreateView. setAlertsList
 * then rewrites the list in place and only has to tell the adapter to redraw. It may run before
 * the view exists, in which case the rows are already in the list when the adapter is built. An
 * empty set closes the bubble.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.map.IMapClickListener
import com.orange.mylivebox.fr.gui.map.adapter.MapMultiAlertsAdapter
import com.orange.tools.logger.Logger

class BubbleInfoMultiAlertsFragment(val mapActivity: Activity, arrowUpOrientation: Boolean? = null) : BubbleInfoFragment(arrowUpOrientation) {
	private val LOG_TAG = BubbleInfoMultiAlertsFragment::class.java.name

	private var multiAlertsRecyclerAdapter: MapMultiAlertsAdapter? = null
	/**
	 * Shared with the adapter by reference, so clearing or refilling it changes what the adapter
	 * shows once it is notified.
	 */
	private val alertItemList = mutableListOf<MapMultiAlertsAdapter.AlertAdapterItem>()
	private lateinit var multiAlertsItemsView: RecyclerView

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		Logger.d(LOG_TAG, "entering alertItemList = $alertItemList")
		val v = super.onCreateView(inflater, container, savedInstanceState)
		retainInstance = true

		multiAlertsItemsView = inflater.inflate(R.layout.bubble_info_alerts_recycler, container, false) as RecyclerView

		bubbleInfoContainer.addView(multiAlertsItemsView)

		val layoutManager = NPALinearLayoutManager(context)
		multiAlertsItemsView.layoutManager = layoutManager

		// Falls back to the constructor activity when the fragment is not attached, so the adapter
		// and listener still get a host.
		val hostActivity = activity ?: mapActivity
		multiAlertsRecyclerAdapter = MapMultiAlertsAdapter(hostActivity, alertItemList)
		multiAlertsRecyclerAdapter?.let {
			// The host activity must implement IMapClickListener, or this cast throws.
			it.registerMapListener(hostActivity as IMapClickListener)
		}
		multiAlertsItemsView.adapter = multiAlertsRecyclerAdapter
		return v
	}

	fun setAlertsList(newAlertsList: Set<BubbleType>) {
		Logger.d(LOG_TAG, "entering newAlertsList = $newAlertsList ")
		// Row order is fixed: one header row, then one alert row per bubble type.
		if (newAlertsList.isNotEmpty()) {
			alertItemList.clear()
			alertItemList.add(MapMultiAlertsAdapter.AlertAdapterItem(MapMultiAlertsAdapter.ItemType.ITEM_TYPE_HEADER, null))

			// Sorting by enum ordinal gives a stable order whatever order the set iterates in; for
			// example, ordinals {3, 0} give header, 0, 3.
			val sortedBubbles = newAlertsList.sortedBy {
				it.ordinal
			}

			sortedBubbles.forEach {
				alertItemList.add(MapMultiAlertsAdapter.AlertAdapterItem(MapMultiAlertsAdapter.ItemType.ITEM_TYPE_ALERT, it))
			}

			// A null adapter means onCreateView has not run yet, and the filled list is picked up
			// when it does.
			if (multiAlertsRecyclerAdapter != null) {
				Logger.d(LOG_TAG, "alertItemList = $alertItemList ")
				mapActivity.runOnUiThread {
					multiAlertsRecyclerAdapter?.notifyDataSetChanged()
				}
			}
		} else {
			// An empty set closes the bubble and leaves the previous rows in the list.
			closefragment()
		}
	}

}
