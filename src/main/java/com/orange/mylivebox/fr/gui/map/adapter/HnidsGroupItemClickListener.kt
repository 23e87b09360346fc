/*
 * Handles a click on a grouped hnid item. It vibrates, then notifies each adapter listener with
 * the group's item type, and adds a device id only when the group holds exactly one device.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.view.View
import com.orange.mylivebox.fr.process.map.HnidsGroupMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.utils.vibrates

internal class HnidsGroupItemClickListener(private val holder: MapAdapter.HnidsGroupHolder, private val item: MapItem) : View.OnClickListener {
    override fun onClick(v: View) {
        // Vibrator
        v.vibrates(holder.adapter.context)

        // For example, one device sends that device's id, while zero or three devices fall to the
        // else branch, where the omitted argument leaves deviceId null.
        if ((item as HnidsGroupMapItem).devices.size == 1){
            for (listener in holder.adapter.mapListenerArray) {
                listener.onHnidGroupMapItemClicked(item.itemType, item.devices.get(0).id)
            }
        } else {
            for (listener in holder.adapter.mapListenerArray) {
                listener.onHnidGroupMapItemClicked(item.itemType)
            }
        }
    }
}
