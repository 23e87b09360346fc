/*
 * Shows the bubble for a failed internet connection by placing a scrollable panel with a repair
 * button inside the base bubble container. Pressing the button records a tracking event and opens
 * a push-stat session when the host is MapActivity. It then launches InternetDiagnosisActivity for
 * the no-connection symptom and closes the bubble.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.InternetDiagnosisActivity
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import javax.inject.Inject

class BubbleInfoWanFragment(arrowUpOrientation: Boolean = false) : BubbleInfoFragment(arrowUpOrientation) {
	/**
	 * Set by injection and read only in the repair click, so it must be injected before that click
	 * or the lateinit access throws.
	 */
	@Inject
	lateinit var trackingManager: ITrackingManager

	private lateinit var bubbleInfoWanView: ScrollView

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val v = super.onCreateView(inflater, container, savedInstanceState)
		retainInstance = true

		bubbleInfoWanView = inflater.inflate(R.layout.bubble_info_wan, container, false) as ScrollView

		bubbleInfoContainer.addView(bubbleInfoWanView)

		bubbleInfoWanView.findViewById<Button>(R.id.bubble_wan_ko_repair_button).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// When the fragment is detached, tracking and navigation are skipped, but
				// closeFragment below still runs.
				if (activity != null) {
					trackingManager.trackEvent(TrackingEvent.MAP_WAN_KO_FROM_POPUP)
					(activity as? MapActivity)?.startPushStatSession("INTERNET", IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NO_CONNECTION.code)
					val intent = Intent(activity, InternetDiagnosisActivity::class.java)
					// The enum value is stored under the key "SymptomDiagnosisID", and any code
					// reading this extra must use that exact key.
					intent.putExtra("SymptomDiagnosisID", IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NO_CONNECTION)
					activity?.runOnUiThread {
						startActivity(intent)
					}
				}
				closeFragment()
			}
		})
		return v
	}
}
