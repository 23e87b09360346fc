/*
 * Handles a click on the WAN item by vibrating, then calling onWanMapItemClicked on each listener
 * in the holder's adapter.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.view.View
import com.orange.mylivebox.fr.utils.vibrates

internal class WanClickListener(private val holder: MapAdapter.WanHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Vibrator
        v.vibrates(holder.adapter.context)

        for (listener in holder.adapter.mapListenerArray) {
            listener.onWanMapItemClicked()
        }
    }
}
