/*
 * Handles a click on an hnid map item. It vibrates once, then passes the item's device id to each
 * adapter listener through the same callback used for plain devices.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.view.View
import com.orange.mylivebox.fr.process.map.HnidMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.utils.vibrates

internal class HnidItemClickListener(private val holder: MapAdapter.HnidHolder, private val item: MapItem) : View.OnClickListener {
    override fun onClick(v: View) {
        // Vibrator
        v.vibrates(holder.adapter.context)

        for (listener in holder.adapter.mapListenerArray) {
            // The item must be an HnidMapItem, or the cast throws ClassCastException.
            listener.onDeviceMapItemClicked((item as HnidMapItem).device.id)
        }
    }
}
