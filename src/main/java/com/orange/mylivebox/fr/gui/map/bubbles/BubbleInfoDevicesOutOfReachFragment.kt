/*
 * Shows an info bubble about devices out of reach, built on the parent bubble view with its own
 * scrolling content and a single button. A click sends tracking and push-stat events and notifies
 * the optional queue handler only while attached to an activity, then closes the bubble in every
 * case.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.pushstats.PushStatsManager
import javax.inject.Inject

class BubbleInfoDevicesOutOfReachFragment(
    arrowUpOrientation: Boolean? = null,
    private val bubbleQueueEventHandler: IBubbleQueueEventHandler? = null
) : BubbleInfoFragment(arrowUpOrientation) {

    private lateinit var bubbleInfoDevicesOutOfReachView: ScrollView

    @Inject
    lateinit var mPushStatsManager: PushStatsManager

    @Inject
    lateinit var mTrackingManager: ITrackingManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Keeps this instance across configuration changes, so constructor values such as the
        // handler survive recreation.
        retainInstance = true
        // Inflated with attachToRoot false, so the container only supplies layout params; the view
        // is added to bubbleInfoContainer explicitly below.
        bubbleInfoDevicesOutOfReachView = inflater.inflate(R.layout.bubble_info_devices_out_of_reach, container, false) as ScrollView
        bubbleInfoContainer.addView(bubbleInfoDevicesOutOfReachView)

        bubbleInfoDevicesOutOfReachView.findViewById<Button>(R.id.bubble_devices_out_of_reach_button)
            .setOnClickListener {
                if (activity != null) {
                    mTrackingManager.trackEvent(TrackingEvent.MAP_DEVICES_OUT_OF_REACH_TO_SHOW)
                    // The session id is reset before the stat is pushed, so the stat is sent under
                    // the new session.
                    mPushStatsManager.resetSessionId()
                    mPushStatsManager.pushNonDiagStat("MONWIFI", "LIMITE_DE_PORTEE", "MAP_01", "MONWIFI_DEBUT")
                    bubbleQueueEventHandler?.onSeeDevicesOutOfReachClicked()
                }
                // Runs even without an activity, so the bubble closes whether or not the events
                // were sent.
                closeFragment()
            }

        return view
    }
}
