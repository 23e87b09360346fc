/*
 * Uses the same WanHolder as the WAN item click but reports onWanLinkClicked instead, so listeners
 * can tell a link click from an item click.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.view.View
import com.orange.mylivebox.fr.utils.vibrates

internal class WanSpeedTestClickListener(private val holder: MapAdapter.WanHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Vibrator
        v.vibrates(holder.adapter.context)

        for (listener in holder.adapter.mapListenerArray) {
            listener.onWanLinkClicked()
        }
    }
}
