/*
 * Hosts WiFiShutdownFragment and exposes a schedule taken from the launching intent through
 * wifiSchedule, which only this activity can set. On first creation the fragment is added to the
 * back stack in the root container. Pressing back goes to the home page rather than popping that
 * fragment.
 */
package com.orange.mylivebox.fr.gui.wifi

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiShutdownFragment
import com.orange.tools.logger.Logger

class WiFiShutdownActivity : AbstractGrdToothpickFragmentActivity() {

	var wifiSchedule: ILiveboxSchedule? = null
		private set

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		initLayoutAndActionbar(R.layout.wifi_shutdown_activity)
		setTitle(R.string.wifi_scheduling__alert__title)

		// The cast runs only when the extra is present, so wifiSchedule stays null without it. A
		// value that is not an ILiveboxSchedule would throw ClassCastException.
		if (intent.getSerializableExtra(PARAM_WIFI_SCHEDULE) != null) {
			wifiSchedule = intent.getSerializableExtra(PARAM_WIFI_SCHEDULE) as ILiveboxSchedule
		}

		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would create a duplicate.
		if (savedInstanceState == null) {
			// initialisation layout / fragment
			loadWiFiShutdownFragment()
		}
	}

	/**
	 * The override does not call super, so the back stack is never popped here.
	 */
	override fun onBackPressed() {
		Logger.i(LOG_TAG, "Back pressed, leaving to home page or help dashboard.")
		goToHomePage()
	}

	private fun loadWiFiShutdownFragment() {
		val fragment: Fragment = WiFiShutdownFragment()
		val tag = WiFiShutdownFragment::class.java.name
		addFragmentToBackStack(fragment, R.id.wifi_shutdown_root, tag)
	}

	companion object {

		const val PARAM_WIFI_SCHEDULE = "PARAM_WIFI_SCHEDULE"
		private val LOG_TAG = WiFiShutdownActivity::class.java.name
	}

	override fun isDefaultLiveboxLeftBehaviourAllowed() = false
}
