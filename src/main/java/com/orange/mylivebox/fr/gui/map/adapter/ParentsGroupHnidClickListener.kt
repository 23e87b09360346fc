/*
 * Handles a click on a parents-group hnid item. It vibrates, then sends the id of the device
 * captured at construction to each adapter listener.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.view.View
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.mylivebox.fr.utils.vibrates

internal class ParentsGroupHnidClickListener(private val holder: MapAdapter.ParentsGroupHnidHolder, private val currentParentHnidDevice: IGrdDevice?) : View.OnClickListener {
    override fun onClick(v: View) {
        // Vibrator
        v.vibrates(holder.adapter.context)

        for (listener in holder.adapter.mapListenerArray) {
            // A null device is sent as an empty string, so listeners always get a non-null id.
            listener.onParentsGroupHnidMapItemClicked(currentParentHnidDevice?.id ?: "")
        }
    }
}
