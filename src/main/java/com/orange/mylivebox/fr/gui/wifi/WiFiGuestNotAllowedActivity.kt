/*
 * Shows a fixed explanation screen whose bold title names a device and whose help line opens
 * WiFiSchedulingEnableWifiActivity. The device is found by taking the add-on MAC address from the
 * current Livebox device and looking it up through the injected IDeviceDetection. If no name comes
 * back, a default string is used instead.
 */
package com.orange.mylivebox.fr.gui.wifi

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.impl.GrdLiveboxDeviceInternal
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.utils.setStyledText
import javax.inject.Inject

class WiFiGuestNotAllowedActivity : AbstractGrdToothpickFragmentActivity() {

	@Inject
	lateinit var mDeviceDetection: IDeviceDetection

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		initLayoutAndActionbar(R.layout.wifi_guest_not_allowed_activity)
		setTitle(R.string.wifi_guest_activity__title)

		showScreenRef("WG_04")

		// The safe cast and safe calls yield null when the current device is not a
		// GrdLiveboxDeviceInternal or has no add-on mode, and getDeviceWithId then receives that
		// null.
		val device = mDeviceDetection.getDeviceWithId((mDeviceDetection.currentLiveboxDevice as? GrdLiveboxDeviceInternal)?.addOnMode?.addonMACAddress)
		val deviceName = device?.name ?: getString(R.string.wifi_scheduling_not_allowed_default_device_name)
		// The views are looked up with ?., so a layout without these ids skips the styling.
		findViewById<TextView>(R.id.wifi_guest_not_allowed_title)?.setStyledText(getString(R.string.wifi_guest_not_allowed_title, deviceName), R.color.new_brand_black, true)
		findViewById<TextView>(R.id.wifi_guest_not_allowed_help)?.setStyledText(getString(R.string.wifi_guest_not_allowed_help), R.color.new_brand_orange_darker, false)

		// This lookup has no safe call, so the layout must contain the help view or onCreate
		// throws.
		findViewById<TextView>(R.id.wifi_guest_not_allowed_help).setOnClickListener {
			// Aller à l'écran "Comment récupérer mon Wifi ?"
			startActivity(Intent(this, WiFiSchedulingEnableWifiActivity::class.java))
		}
	}
}
