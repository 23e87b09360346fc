/*
 * Handles a mini Livebox click exactly like the full one, so listeners get the same argument-free
 * onLiveboxMapItemClicked and cannot tell the two apart.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.view.View
import com.orange.mylivebox.fr.utils.vibrates

internal class MiniLiveboxClickListener(private val holder: MapAdapter.MiniLiveboxHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Vibrator
        v.vibrates(holder.adapter.context)

        for (listener in holder.adapter.mapListenerArray) {
            listener.onLiveboxMapItemClicked()
        }
    }
}
