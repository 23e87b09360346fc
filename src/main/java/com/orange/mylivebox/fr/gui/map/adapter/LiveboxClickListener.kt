/*
 * Handles a click on the Livebox item by vibrating once and calling onLiveboxMapItemClicked on
 * every listener of the holder's adapter.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.view.View
import com.orange.mylivebox.fr.utils.vibrates

internal class LiveboxClickListener(private val holder: MapAdapter.LiveboxHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Vibrator
        v.vibrates(holder.adapter.context)

        for (listener in holder.adapter.mapListenerArray) {
            listener.onLiveboxMapItemClicked()
        }
    }
}
