/*
 * Declares callbacks for map refresh, touch blocking, alert icon animation, zoom and unzoom, and
 * Smart Wifi or repeater actions, none with a default body, so implementers define all eight.
 */
package com.orange.mylivebox.fr.gui.map

import com.orange.mylivebox.fr.gui.map.view.ZoomLayout

interface IBubbleManagerEventHandler {
    fun onRefreshMap(clearMap: Boolean, newRootId: String)
    fun onBlockTouchEvent(block: Boolean)
    fun onAnimateDeviceAlertIcon()
    fun onSeeSmartWifiPromotionClicked()
    fun onAnimateZoomAndTranslateTo(scale: Float, x: Float, y: Float, animationListener: ZoomLayout.AnimationListener?)
    fun onUnZoomMap()
    fun onActivateSmartWifiClicked()
    fun onRepositionWifiRepeaterClicked(id: String?)
}
