/*
 * A map bubble that shows the smart Wi-Fi promotion layout inside the base bubble container. Its
 * single button reports the promotion click to the bubble queue handler and then closes the
 * bubble.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import com.orange.mylivebox.fr.R

class BubbleInfoSmartWifiPromotionFragment(arrowUpOrientation: Boolean? = null, private val bubbleQueueEventHandler: IBubbleQueueEventHandler) : BubbleInfoFragment(arrowUpOrientation) {

    private lateinit var bubbleInfoSmartWifiView: ScrollView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Keeps this fragment instance, and with it the handler reference, across configuration
        // changes.
        retainInstance = true
        bubbleInfoSmartWifiView = inflater.inflate(R.layout.bubble_info_smart_wifi_promotion, container, false) as ScrollView
        bubbleInfoContainer.addView(bubbleInfoSmartWifiView)

        // The ?. call means a layout without this button still inflates, but the bubble then has
        // no click action.
        bubbleInfoSmartWifiView.findViewById<Button>(R.id.bubble_smart_wifi_promotion_button)?.setOnClickListener {
            bubbleQueueEventHandler.onSeeSmartWifiPromotionClicked()
            closeFragment()
        }

        return view
    }
}
