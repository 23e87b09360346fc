/*
 * Handles a click on a device map item by forwarding the item's device id to every listener in the
 * holder's adapter.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.view.View
import com.orange.mylivebox.fr.process.map.DeviceMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.utils.vibrates

internal class DeviceItemClickListener(private val holder: MapAdapter.DeviceHolder, private val item: MapItem) : View.OnClickListener {
    override fun onClick(v: View) {
        for (listener in holder.adapter.mapListenerArray) {
            // This runs inside the loop, so it vibrates once per listener, and not at all when the
            // list is empty.
            v.vibrates(holder.adapter.context)
            // The item must be a DeviceMapItem, or the cast throws ClassCastException.
            listener.onDeviceMapItemClicked((item as DeviceMapItem).device.id)
        }
    }
}
