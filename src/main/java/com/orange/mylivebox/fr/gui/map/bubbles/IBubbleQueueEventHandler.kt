/*
 * Callbacks a bubble uses to report that it was shown or closed and that its actions were clicked,
 * and to fetch alerts, devices, the selected repeater and the host activity.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import androidx.appcompat.app.AppCompatActivity

import com.orange.grd.devicedetection.IGrdDevice
import com.orange.mylivebox.fr.process.map.MapItemType

interface IBubbleQueueEventHandler {
    fun onActivateSmartWifiClicked()
    /**
     * Passes the shown bubble's width and height along with its type.
     */
    fun onBubbleDisplayed(bubbleType: BubbleType, bubbleInfoWidth: Int, bubbleInfoHeight: Int)
    fun onBubbleClosed(bubbleType: BubbleType)
    val alertList: List<BubbleQueueItem>
    fun getDeviceList(bubbleType: BubbleType): List<IGrdDevice>
    fun onSeeSmartWifiPromotionClicked()
    fun onSeeDevicesOutOfReachClicked()
    fun onAlertSelected(
        bubbleType: BubbleType,
        id: String?
    )

    fun onHnidSelected(
        itemType: MapItemType,
        deviceId: String
    )

    val activity: AppCompatActivity
    fun onRepositionWifiRepeaterClicked(id: String?)
    fun getSelectedWifiRepeater(id: String?): IGrdDevice?
}
