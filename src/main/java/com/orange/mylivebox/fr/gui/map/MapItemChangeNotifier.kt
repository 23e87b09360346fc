/*
 * Runnable that asks the map adapter to redraw one item, found by looking up its current index in
 * the activity's mapItems when it runs.
 */
package com.orange.mylivebox.fr.gui.map

import com.orange.grd.devicedetection.IGrdDevice
import com.orange.mylivebox.fr.process.map.MapItem

import java.util.ArrayList

internal class MapItemChangeNotifier(private val item: MapItem, private val activity: MapActivity, private val grdDevicesList:List<IGrdDevice?>,
                            private val clonedMapItemsList:List<MapItem>, private val mapItemsToRemove:ArrayList<MapItem>) : Runnable
{
    override fun run() {
        activity.mapAdapter.notifyItemChanged(activity.mapItems.indexOf(item))
    }
}
