/*
 * Bubble holding a fixed, scrollable device list overflow layout inside the base container; it
 * takes no data, and BubbleFragmentProvider creates it with arrowUpOrientation set to true.
 * retainInstance keeps the instance across configuration changes.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.orange.mylivebox.fr.R

class BubbleInfoDeviceListOverflowFragment(arrowUpOrientation: Boolean = false) : BubbleInfoFragment(arrowUpOrientation) {

    private lateinit var bubbleInfoDeviceListOverflowView : ScrollView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = super.onCreateView(inflater, container,savedInstanceState)
        retainInstance = true
        bubbleInfoDeviceListOverflowView = inflater.inflate(R.layout.bubble_info_device_list_overflow, container, false) as ScrollView
        bubbleInfoContainer.addView (bubbleInfoDeviceListOverflowView)
        return fragmentView
    }

}
