/*
 * Shows the success screen for an extender reached over Ethernet, picking the screen variant from
 * WifiRepeaterConf.repeater6. It also reveals the terminate-installation button and wires it to
 * ChooseRoomOnClickListener, which reads this runnable's activity, so the runnable passes itself
 * in.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf

class EthernetOkRunnable(val activity: APPairingActivity) : Runnable {

    override fun run() {

        // The repeater6 variant clears the bottom LED's animation and shows the top LED image.
        if (WifiRepeaterConf.repeater6) {
            activity.showScreenRefWithXtraR("7122b_AP_6")
            activity.findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.let {
                it.animation = null
            }
            activity.findViewById<ImageView>(R.id.wifi_rep6_led_top)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            activity.showScreenRefWithXtraR("7122b_AP")
        }

        var mButtonTerminateInstallation: Button? = activity.findViewById(R.id.wifi_repeater_pairing__terminate_installation)
        // The button may be absent from the shown layout, hence the null check; the second lookup
        // repeats the same id.
        if (mButtonTerminateInstallation != null) {
            mButtonTerminateInstallation.visibility = View.VISIBLE
            mButtonTerminateInstallation = activity.findViewById<Button>(R.id.wifi_repeater_pairing__terminate_installation)

            mButtonTerminateInstallation?.setOnClickListener(ChooseRoomOnClickListener(this))
        }
    }
}
