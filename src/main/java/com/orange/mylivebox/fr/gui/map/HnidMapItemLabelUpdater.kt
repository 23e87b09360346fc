/*
 * Runnable that shows the map's return-to-parent bar, labelled with the root device's name, and
 * makes tapping it vibrate and reload the map at that device's parent. Each view lookup is
 * null-safe, so an absent view is skipped.
 */
package com.orange.mylivebox.fr.gui.map

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.orange.grd.devicedetection.IGrdDevice
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.utils.vibrates

internal class HnidMapItemLabelUpdater(private val activity: MapActivity, private val rootDevice: IGrdDevice) : Runnable{
    override fun run() {
        activity.findViewById<TextView>(R.id.map_return_parent_label)?.text = rootDevice.name
        activity.findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.setOnClickListener { view ->
            view.vibrates(activity)
            // Uses the parentId captured with rootDevice at construction, not one read at tap
            // time.
            activity.resetMap(false, rootDevice.parentId)
        }

    }

}
