/*
 * Chooses one of two instruction layouts from the connected Livebox's form factor and fills its
 * box and repeater labels with highlighted text. The activity closes itself when no Livebox is
 * connected or when the model is neither MIB4 nor LB5. The layout must be set before its labels
 * are looked up. The title and screen reference are applied only after a layout was chosen.
 */
package com.orange.mylivebox.fr.gui.wifi

import android.os.Bundle
import android.widget.TextView
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import javax.inject.Inject

class WiFiSchedulingEnableWifiActivity : AbstractGrdToothpickFragmentActivity() {

	@Inject
	lateinit var mDeviceDetection: IDeviceDetection

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// finish() does not return from onCreate, so for an absent or unsupported model onCreate
		// returns explicitly before the title and screen reference below.
		when (mConnectivityInstance.livebox?.formFactor) {
			// Aucune Livebox connectée
			null -> { finish(); return }
			// The MIB4 layout holds its box label in a GrdTextViewWithImagesInside, while LB5 uses
			// a plain TextView. Both layouts share the same repeater string.
			LiveboxFormFactor.FORMFACTOR_MIB4 -> {
				initLayoutAndActionbar(R.layout.wifi_scheduling_enable_wifi_lb4_activity)
				findViewById<GrdTextViewWithImagesInside>(R.id.wifi_scheduling_enable_wifi_lb4_box_label)?.setBoldOrangeText(R.string.wifi_scheduling_enable_wifi_lb4_box_label)
				findViewById<TextView>(R.id.wifi_scheduling_enable_wifi_lb4_repeater_label)?.setBoldOrangeText(R.string.wifi_scheduling_enable_wifi_repeater_label)
			}
			LiveboxFormFactor.FORMFACTOR_LB5 -> {
				initLayoutAndActionbar(R.layout.wifi_scheduling_enable_wifi_lb5_activity)
				findViewById<TextView>(R.id.wifi_scheduling_enable_wifi_lb5_box_label)?.setBoldOrangeText(R.string.wifi_scheduling_enable_wifi_lb5_box_label)
				findViewById<TextView>(R.id.wifi_scheduling_enable_wifi_lb5_repeater_label)?.setBoldOrangeText(R.string.wifi_scheduling_enable_wifi_repeater_label)
			}
			else -> { finish(); return }
		}

		// Only the MIB4 and LB5 branches reach this point, so a finishing screen never gets a
		// title or a WL_01 screen reference.
		setTitle(R.string.wifi_scheduling_enable_wifi_toolbar_title)

		showScreenRef("WL_01")
	}
}
