/*
 * Shows the map bubble for a Wi-Fi repeater placed too close to or too far from the livebox, with
 * a reposition button when possible. The handler resolves the selected repeater from the
 * fragment's additional-data argument. Its distance picks the label text. Smart Wi-Fi support and
 * local access then decide whether the button is shown or a sublabel explaining why not is
 * appended. The handler also receives the reposition click.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.GrdDistance
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.utils.setBoldBlackText
import javax.inject.Inject

class BubbleInfoWifiRepeaterBadlyPositionedFragment(
    arrowUpOrientation: Boolean? = null,
    private val bubbleQueueEventHandler: IBubbleQueueEventHandler
) : BubbleInfoFragment(arrowUpOrientation) {
    private lateinit var bubbleInfoWifiRepeaterBadlyPositionedView: ScrollView
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var mTrackingManager: ITrackingManager
    private lateinit var wifiRepeaterBadlyPositionedLabel: TextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        retainInstance = true

        bubbleInfoWifiRepeaterBadlyPositionedView = inflater.inflate(
            R.layout.bubble_info_wifi_repeater_badly_positioned,
            container,
            false
        ) as ScrollView

        bubbleInfoContainer.addView(bubbleInfoWifiRepeaterBadlyPositionedView)

        // Stays empty when no activity is attached, so the label is then cleared.
        var bubbleTextHelper = ""

        bubbleInfoWifiRepeaterBadlyPositionedView.findViewById<Button>(R.id.bubble_wifi_repeater_reposition_button)
            .let { repositionButton ->
                wifiRepeaterBadlyPositionedLabel =
                    bubbleInfoWifiRepeaterBadlyPositionedView.findViewById(R.id.bubble_label)
                var distance: GrdDistance? = null
                activity?.let {
                    // A null arguments bundle passes null; a bundle without the key passes "".
                    val data = bubbleQueueEventHandler.getSelectedWifiRepeater(
                        arguments?.getString("com.orange.mylivebox.fr.ADDITIONNAL_DATA", "")
                    )
                    // The default text stays whenever the repeater is unknown or its distance is
                    // neither TOO_CLOSE nor TOO_FAR.
                    bubbleTextHelper = resources.getString(R.string.map_bubble_wifi_repeater_badly_positioned_label_default)
                    if (data?.distanceToLivebox == GrdDistance.TOO_CLOSE) {
                        // The shared template receives the repeater name and a strength phrase:
                        // the "too strong" text for TOO_CLOSE and the "too weak" text for TOO_FAR.
                        bubbleTextHelper = String.format(
                            getString(R.string.map_bubble_wifi_repeater_badly_positioned_label),
                            data.name,
                            getString(R.string.map_bubble_wifi_repeater_badly_positioned_too_strong)
                        )
                    } else if ((data?.distanceToLivebox ?: distance) == GrdDistance.TOO_FAR) {
                        bubbleTextHelper = String.format(
                            getString(R.string.map_bubble_wifi_repeater_badly_positioned_label),
                            data?.name,
                            getString(R.string.map_bubble_wifi_repeater_badly_positioned_too_weak)
                        )
                    }
                    // A livebox without smart Wi-Fi never gets the button; sublabel_2 is appended
                    // to whichever distance text was chosen.
                    if (connectivityInstance.getLivebox() != null &&
                        connectivityInstance.getLivebox()!!.capabilities.hasSmartWifi()
                    ) {
                        // Repositioning is only offered when connected locally to the livebox
                        if (connectivityInstance.getLiveboxAccessType() == AccessType.LOCAL) {
                            // The click records a tracking event and passes the repeater id to the
                            // handler (null when no repeater was resolved), then closes the bubble
                            // even if no activity is attached.
                            repositionButton.setOnClickListener {
                                activity?.let {
                                    mTrackingManager.trackEvent(TrackingEvent.MAP_DEVICES_OUT_OF_REACH_WIFI_REPEATER_REPOS)
                                    bubbleQueueEventHandler.onRepositionWifiRepeaterClicked(data?.id)
                                }
                                closeFragment()
                            }
                            repositionButton.visibility = View.VISIBLE
                        } else {
                            // Smart Wi-Fi is supported but access is not local, so sublabel_1 is
                            // appended and the button is hidden.
                            bubbleTextHelper = bubbleTextHelper.plus(
                                getString(R.string.map_bubble_wifi_repeater_badly_positioned_sublabel_1)
                            )
                            repositionButton.visibility = View.GONE
                        }
                    } else {
                        bubbleTextHelper = bubbleTextHelper.plus(
                            getString(R.string.map_bubble_wifi_repeater_badly_positioned_sublabel_2)
                        )
                        repositionButton.visibility = View.GONE
                    }
                }
            }
        // The label is set here, after the text has been fully built, because the branches above
        // may append to it.
        wifiRepeaterBadlyPositionedLabel.text = bubbleTextHelper
        wifiRepeaterBadlyPositionedLabel.setBoldBlackText()
        return view
    }
}
