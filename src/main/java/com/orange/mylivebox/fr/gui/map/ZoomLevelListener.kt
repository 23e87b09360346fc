package com.orange.mylivebox.fr.gui.map

import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout

/**
 * Follows the map zoom: keeps the activity's current level and scale, passes the level to the map's
 * items and writes both in the debug zoom label.
 */
internal class ZoomLevelListener(private val activity: MapActivity) : ZoomLayout.ZoomListener {

    override fun onLevelChange(zoomLevel: ZoomLayout.ZoomLevel) {
        activity.currentZoomLevel = zoomLevel
        activity.findViewById<TextView>(R.id.map_zoomlevel)?.text =
            activity.getString(R.string.map_zoom_level, zoomLevel.ordinal, ZoomLayout.ZoomLevel.values().size - 1)
        activity.map.setZoomLevel(zoomLevel)
        activity.map.invalidate()
    }

    override fun onZoomChange(zoomLevel: Int) {
        activity.currentZoomValue = zoomLevel
        activity.findViewById<TextView>(R.id.map_zoomlevel)?.text = activity.getString(R.string.map_zoom_int, zoomLevel)
        activity.map.invalidate()
    }
}
